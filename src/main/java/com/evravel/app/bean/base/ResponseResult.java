package com.evravel.app.bean.base;

/**
 * The server's answer: code 0 with the data, any other code is an error.
 */
public class ResponseResult<T> {

    private int code;
    private T data;

    /**
     * Every code other than 0 counts as an error; the data is not checked here.
     */
    public boolean isError() {
        return code != 0;
    }

    public T getData() {
        return data;
    }
}
