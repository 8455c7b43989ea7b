package com.priralio.tanshu.http;

/**
 * Body of a request whose answer carries nothing the app reads.
 */
public class BaseResponse {
}
