/*
 * Request methods: HTTPHandler puts GET parameters in the URL and POST parameters in the body.
 */
package com.velviza.httpmanager;

public enum HttpRequestType {
    GET, POST
}
