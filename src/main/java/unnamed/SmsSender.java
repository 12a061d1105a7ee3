package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final public class SmsSender {
	public static final void sendSms(final SmsCallback callback, final String text, final String number) {
		Thread thread = new Thread() {
			public final void run() {
				MessageConnection connection = null;
				try {
					TextMessage msg;
					connection = (MessageConnection) Connector.open("sms://" + number);

					msg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
					msg.setPayloadText(text);
					connection.send(msg);
					connection.close();

					// sent callback
					callback.onSent();
				} catch (Exception e) {
					// Close errors are swallowed so that onFailed still runs after any failure in
					// opening, building or sending the message.
					try { if (connection != null) connection.close(); } catch (Exception closeError) { }
					callback.onFailed();
				}
			}
		};
		thread.start();
	}
}
