package com.calsania.speech;

/**
 * 语义识别结果监听器
 * 
 */
public interface ResultListener {
	
	/**
	 * 登录成功时调用
	 */
	public void onLoginSuccess();
	
	/**
	 * 登录失败时调用
	 * 
	 * @param errorMessage
	 */
	public void onLoginError(String errorMessage);
	
	/**
	 * 识别成功时调用
	 * 
	 * @param rc：语义理解操作返回码，0表示成功
	 * @param text：语音听写结果
	 * @param money：语义识别到的人民币，单位元
	 * @param want：语义理解到的用户需求，例如：想，还欠了，欠了。仅供参考
	 * @param verb：语义理解到的用户意图，例如：还，付，存，转账。仅供参考
	 * @param thing：语义理解到的用户描述，例如：午饭，二维码。仅供参考
	 * @param where：语义理解到的人名，例如：张三，李四。仅供参考
	 */
	public void onSemanticResult(int rc, String text, double money, String want, String verb, String thing, String where);
	
	/**
	 * 识别失败时调用
	 * 
	 * @param errorMessage
	 */
	public void onRecognitionError(String errorMessage);
}
