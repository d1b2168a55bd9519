/*
 * Wraps an SDK callback response so it can be passed along as one message object, with a readable
 * dump of it.
 */
package com.dralero.client;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 包装的接受 Wxapi 回调的消息。
 */
public class MessageWrap {


    /**
     * Builds a new wrapper on every call; nothing is cached or shared.
     */
    public static MessageWrap getInstance(BaseResp baseResp){
        return new MessageWrap(baseResp);
    }


    public final BaseResp baseResp;

    private MessageWrap(BaseResp baseResp){
       this.baseResp = baseResp;
    }

    @Override
    public String toString(){
        // Prints the error code, transaction, error text and openId one per line; a null response
        // falls back to Object's default text.
        if( baseResp != null ){
            StringBuilder sb = new StringBuilder();
            sb.append("errCode=" + baseResp.errCode);
            sb.append("\ntransaction=" + baseResp.transaction);
            sb.append("\nerrStr=" + baseResp.errStr);
            sb.append("\nopenId=" + baseResp.openId);
            return sb.toString();
        }

        return super.toString();
    }
}
