package com.meltera.fnk.domain;

/** Answer of the face service when a person's faces are deleted (api.md H3). */
public class DelFaceResponse {
    public boolean success;
    public int deleted;
}
