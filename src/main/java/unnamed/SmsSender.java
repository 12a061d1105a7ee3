package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final public class SmsSender {
	public static final void sendSms(final SmsCallback callback, final String text, final String number) {
		// Sending blocks, so it runs on its own thread. The callbacks are invoked from that
		// thread, not from the caller's.
		Thread thread = new Thread() {
			private final String destination;
			private final String body;
			private final SmsCallback resultCallback;

			{
				this.destination = number;
				this.body = text;
				this.resultCallback = callback;
			}

			public final void run() {
				MessageConnection connsms = null;
				try {
					TextMessage msg;
					connsms = (MessageConnection) Connector.open("sms://" + this.destination);

					msg = (TextMessage) connsms.newMessage(MessageConnection.TEXT_MESSAGE);
					msg.setPayloadText(this.body);
					connsms.send(msg);
					connsms.close();

					// sent callback
					this.resultCallback.onSent();
				} catch (Exception e) {
					// Any exception from opening, building, sending or from onSent ends up here.
					try { if (connsms != null) connsms.close(); } catch (Exception closeError) { }
					this.resultCallback.onFailed();
				}
			}
		};
		thread.start();
	}
}
