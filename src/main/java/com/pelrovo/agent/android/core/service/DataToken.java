/*
 * Holds an account id and an agent id as a data-check token. It is valid only when both ids are
 * positive, serializes to a two-element JSON array and is reset to zero by clear.
 */
package com.pelrovo.agent.android.core.service;

import org.json.JSONArray;

/**
 * 数据校验token，该token保存了 agentId 和 accountId 的值。
 */
public class DataToken {
    /**
     * 所在账户ID.
     */
    private int accountId;
    /**
     * 应用ID
     */
    private int agentId;

    /**
     * Both ids stay at 0 here, so isValid returns false until each setter receives a positive
     * value.
     */
    public DataToken() {

    }

    public DataToken(int accountId, int agentId) {
        this.accountId = accountId;
        this.agentId = agentId;
    }

    public JSONArray asJsonArray(){
        // Order is fixed: index 0 is accountId and index 1 is agentId, so accountId 12 with
        // agentId 34 gives [12,34].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(accountId);
        jsonArray.put(agentId);
        return jsonArray;
    }

    /**
     * Clears current data token settings.
     */
    public void clear() {
        // After zeroing, isValid returns false.
        accountId = 0;
        agentId = 0;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getAgentId() {
        return agentId;
    }

    /**
     * Validates current data token.
     *
     * @return true if both ids are positive
     */
    public boolean isValid() {
        // Zero or negative in either id fails, so (5, 0) is invalid.
        return (accountId > 0 && agentId > 0);
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    @Override
    public String toString() {
        return "DataToken{" +
                "accountId=" + accountId +
                ", agentId=" + agentId +
                '}';
    }

}
