/*
 * Serializable holder for a phone-number response: result data, a local-number flag, encoded and
 * desensitized phone strings, and a nested block of string fields.
 */
package com.dralero.client.login.response;

import java.io.Serializable;

public class ShanyanBean  implements Serializable {


    public String resultData;

    public boolean is_local_number;

    public String encode_phone;

    public String desensitization_phone;

    public Shanyan data;
    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * ShanyanBean.
     */
    public class Shanyan  implements Serializable {
        public String appId;
        public String telecom;
        public String sign;
        public String randoms;
        public String accessToken;
        public String version;
        public String timestamp;
        public String device;
    }

}
