package com.travel.koubei.service.net;

import java.io.InputStream;

/**
 * 定义一个获取服务返回数据的抽象类
 * 
 */
public abstract class BaseHttpGetConnector extends BaseHttpConnector{
	
	/**
	 * 获取HTTP GET连接的返回数据输入流。
	 * 
	 * @return InputStream Get连接的返回数据流
	 */
	abstract public InputStream getGetResponse();
}
