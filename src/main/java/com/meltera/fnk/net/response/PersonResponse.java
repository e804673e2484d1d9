/*
 * Person record: result code, id, name, counts of face, fingerprint, iris and crowd entries, and a
 * message.
 */
package com.meltera.fnk.net.response;

public class PersonResponse extends BaseResponse {

    public int res_code;
    public String people_id;
    public String people_name;
    public int face_count;
    public int fingerprint_count;
	public int iris_count;
	public int crowd_count;
    public String message;

}
