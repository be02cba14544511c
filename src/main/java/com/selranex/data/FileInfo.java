/*
 * Holds a file name and a URL read from a JSON object; fileName is declared in FileRecord, while
 * fileUrl lives here.
 */
package com.selranex.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo extends FileRecord {

	private String fileUrl = null;


	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}


	/**
	 * A missing key leaves that field unchanged. If reading a key throws JSONException, the stack
	 * trace is printed and false is returned, and any field set before the failure keeps its new
	 * value.
	 */
	public boolean parseJson(JSONObject json) {
		boolean isOk = true;
		try {
    		if (json.has("FileName")) {
    			String fileName = json.getString("FileName");
    			setFileName(fileName);
    		}
    		if (json.has("FileUrl")) {
    			String fileUrl = json.getString("FileUrl");
    			setFileUrl(fileUrl);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			isOk = false;
		}
		return isOk ;
	}


}
