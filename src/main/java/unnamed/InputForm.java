package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// 文本输入框

public final  class InputForm 
  extends Form
  implements CommandListener
{
	
	 /** OK按钮 */
    private Command okCommand;
    
    /** 选项按钮 */
    private Command optionCommand;
    
    /** 输入框 */
    private TextField textField;
    
    /** 输入框返回监听器 */
    private InputListener listener;
    
    /**
     * 构造文本输入框
     * 
     * @param listener 监听器
     * @param title 标题
     * @param fieldLabel 输入框提示
     * @param fieldText 输入框内容
     * @param maxLength 最大长度
     * @param fieldConstraints 输入框约束
     * @param okLabel  OK按钮显示字符
     * @param optionLabel 选项按钮显示字符
     * @param showOption 是否显示options按钮
     */
    public InputForm( InputListener listener, String title, String fieldLabel,   
                    String fieldText, int maxLength, int fieldConstraints, 
                    String okLabel, String optionLabel, boolean showOption )
    {
  
    	
      super( title );
      this.listener = listener;
      
      // MIDP throws IllegalArgumentException if maxLength is zero or less, or if fieldText is
      // longer than maxLength or breaks fieldConstraints.
      textField = new TextField( fieldLabel, fieldText, maxLength, fieldConstraints );
      append( textField );    
      
      okCommand = new Command( okLabel, Command.OK, 0 );
      addCommand( okCommand );
      
      if ( showOption )
      {
        optionCommand = new Command( optionLabel, Command.OK, 0 );
        addCommand( optionCommand );
      }
      
      // Without this listener, pressing either command reaches no handler.
      setCommandListener( this );
     
    }
    
    public final String getText( )
    {
      return textField.getString();
    }


    /**
     * 按钮点击事件
     * @param command Command
     * @param displayable Displayable
     */
    public final void commandAction( Command command, Displayable displayable )
    {
      // Both commands share type OK and priority 0, so only reference identity tells them apart.
      // When showOption is false, optionCommand stays null and the second branch never matches.
      if ( command == okCommand )
      {
       listener.onTextEntered( getText() );
      }
      else if ( command == optionCommand )
      {
    	listener.onOptionSelected();
      }      
    }
 }
