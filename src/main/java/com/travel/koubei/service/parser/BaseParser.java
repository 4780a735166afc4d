/*
 * Defines the contract every response parser here shares: turn a reply stream into a list of
 * entities or a list of key/value maps, or fail with ServiceException.
 */
package com.travel.koubei.service.parser;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.exception.ServiceException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseParser {
    protected final String ENCODE = "UTF-8";
    
    /**
     * Subclasses compare a reply's "ret" value with this, and treat any other value as a failure.
     */
    protected final int ERROR_CODE_SUCCESS = 1;
    protected final int ERROR_CODE_FAILURE = 2;

    
    protected final String DEFAULT_ERROR_MESSAGE = "Default Error Message!";

    /**
     * Parse service data.
     * @param inputStream InputStream
     * @return parsed entities
     * @throws ServiceException service exception
     */
    public abstract  ArrayList<? extends BaseEntity> executeToObject(InputStream inputStream) throws ServiceException;
    public abstract  ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException;
}
