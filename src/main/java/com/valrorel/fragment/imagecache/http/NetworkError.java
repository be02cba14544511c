package com.valrorel.fragment.imagecache.http;

/**
 * Why a download failed: the network, the server's status code or the local file.
 */
public class NetworkError extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkError(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
