package com.travel.koubei.service.net;

import java.io.InputStream;

/**
 * 定义一个获取服务返回数据的抽象类
 * 
 */
public abstract class BaseHttpPostConnector extends BaseHttpConnector{

	/**
	 * 获取HTTP Post连接的返回数据输入流。
	 * 
	 * @return InputStream Post连接的返回数据流
	 */
	abstract public InputStream getPostResponse();
	
}
