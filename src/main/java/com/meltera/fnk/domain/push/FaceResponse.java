/*
 * Holds a response made of a message, res_code, people_id, people_name and four integer counters
 * of added items. Each field has a plain getter and setter, with no checks or conversion in
 * between.
 */
package com.meltera.fnk.domain.push;

public class FaceResponse {

    private String message;
    /**
     * The four added_ counters are int, so a counter that was never set reads as 0 rather than as
     * absent.
     */
    private int added_crowd;
    private int added_face;
    private int added_fingerprint;
    private int added_iris;
    private String people_id;
    private String people_name;
    private String res_code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessors keep the underscore field names, so under bean naming the property is
     * added_crowd, matching the field.
     */
    public int getAdded_crowd() {
        return added_crowd;
    }

    public void setAdded_crowd(int added_crowd) {
        this.added_crowd = added_crowd;
    }

    public int getAdded_face() {
        return added_face;
    }

    public void setAdded_face(int added_face) {
        this.added_face = added_face;
    }

    public int getAdded_fingerprint() {
        return added_fingerprint;
    }

    public void setAdded_fingerprint(int added_fingerprint) {
        this.added_fingerprint = added_fingerprint;
    }

    public int getAdded_iris() {
        return added_iris;
    }

    public void setAdded_iris(int added_iris) {
        this.added_iris = added_iris;
    }

    public String getPeople_id() {
        return people_id;
    }

    public void setPeople_id(String people_id) {
        this.people_id = people_id;
    }

    public String getPeople_name() {
        return people_name;
    }

    public void setPeople_name(String people_name) {
        this.people_name = people_name;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
}
