/*
 * Common root of all request types; implementing ApiConstant lets subclasses use the endpoint
 * templates without qualification.
 */
package com.travel.koubei.service.request;

import com.travel.koubei.common.ApiConstant;

public abstract class BaseRequest implements ApiConstant{
	protected BaseRequest(){}
}
