/*
 * Holds app-wide string constants: a product tag, a prefix string ending in a hyphen, and a long
 * opaque value built by joining several string literals into one constant.
 */
package com.priralio.tanshu.constant;

public class GlobalConfig {

    public static final String HEADER_PRODUCT = "lysh";

    public static final String SHARE_TOKEN_PREFIX = "lysh-wechat-";
    public static final String UMGENG_VERIFY = "BczOdi4L3fp8WPeZLydwGSLNHU4/gIlnx5iC3JizX3kWDlQG1" +
            "t+3XRlYLH4kXga86kwgC2QtBXY4q77JvkMS3VbwT8iTind6nc5bIPClx24qy2HxTaQMHQBUImRmBm8QSHPT3CdCj8" +
            "3GFchZO/BNWnITfRXhrhZtsni3fBNk7dQ40uk1mM77wvd4oWGKl9baUU7DPN+F6qu5YLxR+V1/Vt4Zyhg7B15xQFl" +
            "IfAsYbPFA632fZ2pekSjzOIdJfXz80FIuF39Z2vMPVxwlXXAElrS8VjSoAsI9CkERAWCTHZp+nXI8a3zlj2vE8FvZ" +
            "OU0W";
}
