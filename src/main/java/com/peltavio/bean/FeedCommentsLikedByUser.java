package com.peltavio.bean;

import java.io.Serializable;

/**
 * A user who liked a comment; FeedComment keeps a list of them.
 */
public class FeedCommentsLikedByUser implements Serializable {

	private static final long serialVersionUID = 1L;
}
