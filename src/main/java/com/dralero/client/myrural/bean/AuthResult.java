/*
 * Copies resultStatus, result and memo from the raw map, then splits result on "&" and each piece
 * on its first "=" to pick out result_code and auth_code; other keys are ignored.
 */
package com.dralero.client.myrural.bean;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 为 "9000" 且 resultCode 为 "200" 表示授权成功。
 * result 形如 success="true"&result_code="200"&auth_code="xxx"。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 是否去掉取值两边的引号/花括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or one without a "result" entry, leaves the later fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first "=" splits, so a piece a=b=c gives key a and value b=c. Pieces with
            // no "=" are skipped, and a repeated key keeps its last value.
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                value = strip(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private static String strip(String value) {
        // Both ends must match: "200" in quotes becomes 200 and {x} becomes x, while a value
        // opening with a quote and closing with a brace is left whole.
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
