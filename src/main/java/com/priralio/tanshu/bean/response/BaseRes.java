package com.priralio.tanshu.bean.response;

/**
 * Plain answer of the write endpoints; message is what the server wants shown, null when absent.
 */
public class BaseRes {

    /**
     * The only field kept from these answers.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
