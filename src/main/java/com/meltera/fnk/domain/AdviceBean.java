package com.meltera.fnk.domain;

/** Body of the feedback post (AdviceActivity): the kind of feedback and the user's text. */
public class AdviceBean {
    public String type;
    public String content;

    public AdviceBean(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
