/*
 * Immutable EventBus payload: a single string set once in the constructor.
 */
package com.welretra.shanghaixyyd.uitl;

/**
 * EventBus 消息："updataMyInfo"（资料已改）、"updataFirst"（首页需刷新）
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
