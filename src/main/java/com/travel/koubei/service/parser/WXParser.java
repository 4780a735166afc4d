/*
 * Turns a JSON user-profile response into a one-element list of UserEntity. The stream is read
 * fully into a string and parsed as a single JSON object, and its nickname, sex and headimgurl
 * values fill one new entity.
 */
package com.travel.koubei.service.parser;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.UserEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXParser extends BaseParser
{

    @Override
    public ArrayList<UserEntity> executeToObject(InputStream stream)
        throws ServiceException
    {
        ArrayList<UserEntity> users = new ArrayList<UserEntity>();
        String content = StringUtils.converStreamToString(stream);

        try
        {
            JSONObject obj = JSONObjectInstrumentation.init(content);
            UserEntity user = new UserEntity();
            // getString throws JSONException when nickname or sex is missing, and so does a body
            // that is not a JSON object; the catch turns either case into ServiceException code 10
            // with an empty message.
            user.setName(obj.getString("nickname"));
            user.setSex(obj.getString("sex"));
            // optString gives an empty string instead of failing when headimgurl is absent, so a
            // profile without a picture still parses.
            user.setFace(obj.optString("headimgurl"));
            users.add(user);

            return users;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            throw new ServiceException(10, "");
        }
    }

    @Override
    public ArrayList<Map<String, Object>> executeToObject2(InputStream stream)
        throws ServiceException
    {
        return null;
    }

}
