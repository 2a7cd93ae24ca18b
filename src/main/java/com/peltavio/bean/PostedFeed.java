/*
 * Models one posted feed item for a feed list, from its author and counts to the polls, events,
 * links, videos and photos attached to it. setFeedType is the hub: it stores the type and sets
 * five View visibility flags plus an integer code, so that one call decides which attachment panel
 * shows. setProfileTypeID in the same way derives a bracketed role label. Several setters reject
 * missing input by throwing IllegalArgumentException or NullPointerException, so the IDs, limit,
 * posted time, group lists and event must be set only with real values. Every list is stored and
 * returned as the same object it was given.
 */
package com.peltavio.bean;

import android.view.View;

import com.peltavio.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public  class PostedFeed implements Serializable{
	
	/**
	 * Kept fixed so that earlier serialized instances still load; changing it breaks
	 * deserialization of those streams.
	 */
	private static final long serialVersionUID = 1l;
	
	private String profileID;
	private String feedID;
	private String profilePicture;
	private String profileName;
	private String postedMessage;
	private String groupID;
    private ArrayList<FeedComment> feedCommentList;
    private ArrayList<FeedLike> feedLikedByList;
    private ArrayList<Group> feedPostedOnGroup;
    private ArrayList<FeedFavorite> feedFavoritesList;
	private String likeCount;
	private String commentCount;
	private String shareCount;
	private String formattedPostedTime;
	private String feedLikedByLoggedInUser;
	private String isFavourite;
	private String message;
	private int groupCount;
	private String limit;
	
	private ArrayList<FeedVideo> feedVideoLinkTypeList;
    private ArrayList<FeedLink> feedLinkTypeList;
    private ArrayList<FeedPhotoGallery> feedPhotoGalleryList;
    private ArrayList<FeedPoll> feedPollList;
    private ArrayList<FeedEventConfirmation> feedEventConfirmations;
	private ArrayList<String> feedPollOptions;
	private int feedEditType;
	private ArrayList<String> postedOnGroupID;
	private ArrayList<String> imagePathToBePosted;
	
	private String feedType;
	private FeedEvent feedEvent;
	private ArrayList<FeedEvent> feedEventList;
	
	/**
	 * Each of these five holds View.VISIBLE or View.GONE as written by setFeedType. Before any
	 * type is set they are 0, which equals View.VISIBLE, so all five panels read as visible.
	 */
	private int pollVisibility;
	private int eventVisibility;
	private int linkVisibility;
	private int videoFeedVisibility;
	private int photoLibraryVisibilty;
	private ArrayList<String> imageURL;
	
	private String profileTypeID;
	
	/**
	 * Bracketed role label derived by setProfileTypeID.
	 */
	private String profileTypeIndicatior;
	
	/**
	 * Set only through its own setter; setProfileTypeID does not derive it.
	 */
	private int profileNameColorCode;
	
	/**
	 * Numeric code from 0 to 6, which setFeedType assigns in the order post, poll, announcement,
	 * event, link, video, photo.
	 */
	private int feedTypeConvention;
	
	public String getProfileTypeID() {
		return profileTypeID;
	}

	/**
	 * The explicit null test runs first, so null goes to the else branch and throws
	 * IllegalArgumentException without calling AppUtils.stringNotEmpty. Known IDs map to labels,
	 * for example "4" gives "(Teacher)". Any other accepted ID is stored, but the previous label
	 * stays.
	 */
	public void setProfileTypeID(String profileTypeID) {
		if(profileTypeID != null && AppUtils.stringNotEmpty(profileTypeID)) {
			
			this.profileTypeID = profileTypeID;
			
			if("4".equals(profileTypeID))
				setProfileTypeIndicatior("(Teacher)");
			else if("3".equals(profileTypeID))
				setProfileTypeIndicatior("(School)");
			else if("5".equals(profileTypeID))
				setProfileTypeIndicatior("(Student)");
			else if("6".equals(profileTypeID))
				setProfileTypeIndicatior("(Parent)");
			
		}
		else
			throw new IllegalArgumentException("Profile type id can't be empty or null");
	}

	public int getEventVisibility() {
		return eventVisibility;
	}

	public void setEventVisibility(int eventVisibility) {
		this.eventVisibility = eventVisibility;
	}

	public int getPollVisibility() {
		return pollVisibility;
	}

	public void setPollVisibility(int pollVisibility) {
		this.pollVisibility = pollVisibility;
	}

	public int getVideoFeedVisibility() {
		return videoFeedVisibility;
	}

	public void setVideoFeedVisibility(int videoFeedVisibility) {
		this.videoFeedVisibility = videoFeedVisibility;
	}

	public int getLinkVisibility() {
		return linkVisibility;
	}

	public void setLinkVisibility(int linkVisibility) {
		this.linkVisibility = linkVisibility;
	}

	public int getPhotoLibraryVisibilty() {
		return photoLibraryVisibilty;
	}

	public void setPhotoLibraryVisibilty(int photoLibraryVisibilty) {
		this.photoLibraryVisibilty = photoLibraryVisibilty;
	}

	public String getFeedType() {
		return feedType;
	}

	/**
	 * Each recognized type shows at most one panel and hides the rest. For example, "poll" sets
	 * the poll flag to VISIBLE, the other four to GONE and the convention to 1. "post" and
	 * "announcement" both hide all five panels and differ only in convention, 0 versus 2. An
	 * accepted type that matches no case is stored, but the flags and convention keep their
	 * previous values. A rejected type throws IllegalArgumentException.
	 */
	public void setFeedType(String feedType) {
		if(AppUtils.stringNotEmpty(feedType)) {
			
			this.feedType = feedType;
			
			if("post".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(0);
			}
			else if("poll".equals(feedType)) {
				setPollVisibility(View.VISIBLE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(1);
			}
			else if("announcement".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(2);
			}
			else if("event".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.VISIBLE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(3);
			}
			else if("link".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.VISIBLE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(4);
			}
			else if("video".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.VISIBLE);
				setPhotoLibraryVisibilty(View.GONE);
				setFeedTypeConvention(5);
			}
			else if("photo".equals(feedType)) {
				setPollVisibility(View.GONE);
				setEventVisibility(View.GONE);
				setLinkVisibility(View.GONE);
				setVideoFeedVisibility(View.GONE);
				setPhotoLibraryVisibilty(View.VISIBLE);
				setFeedTypeConvention(6);
			}
			
		} else
			throw new IllegalArgumentException("Feed Type Can't be empty");
	}

	public int getFeedEditType() {
		return feedEditType;
	}

	public void setFeedEditType(int feedEditType) {
		this.feedEditType = feedEditType;
	}

	public String getLimit() {
		return limit;
	}

	/**
	 * Throws a bare NullPointerException for both null and rejected strings, so the exception does
	 * not tell the two cases apart.
	 */
	public void setLimit(String limit) {
		if(limit != null && AppUtils.stringNotEmpty(limit))
			this.limit = limit;
		else
			throw new NullPointerException();
	}

	public String getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}


    public ArrayList<FeedEvent> getFeedEventList() {
		return feedEventList;
	}

	public void setFeedEventList(ArrayList<FeedEvent> feedEventList) {
		this.feedEventList = feedEventList;
	}

	public FeedEvent getFeedEvent() {
		return feedEvent;
	}

	/**
	 * A null event is refused with NullPointerException, so this setter cannot clear an event once
	 * it is set. feedEventList is a separate field and is not touched here.
	 */
	public void setFeedEvent(FeedEvent feedEvent) {
		if(feedEvent != null)
			this.feedEvent = feedEvent;
		else
			throw new NullPointerException("Feedevent can't be null");
	}

	public ArrayList<FeedPhotoGallery> getFeedPhotoGalleryList() {
		return feedPhotoGalleryList;
	}

	public void setFeedPhotoGalleryList(
			ArrayList<FeedPhotoGallery> feedPhotoGalleryList) {
		this.feedPhotoGalleryList = feedPhotoGalleryList;
	}

	public ArrayList<String> getFeedPollOptions() {
		return feedPollOptions;
	}

	public void setFeedPollOptions(ArrayList<String> feedPollOptions) {
		this.feedPollOptions = feedPollOptions;
	}


    public ArrayList<String> getPostedOnGroupID() {
		return postedOnGroupID;
	}

	/**
	 * Requires at least one group ID: a null or empty list throws IllegalArgumentException. An
	 * accepted list is kept as the same object, so later changes made through the caller's
	 * reference show up here.
	 */
	public void setPostedOnGroupID(ArrayList<String> postedOnGroupID) {
		
		if(postedOnGroupID != null && postedOnGroupID.size() > 0)
			this.postedOnGroupID = postedOnGroupID;
		else
			throw new IllegalArgumentException("Group Id's can't be null");
		
	}

    public ArrayList<String> getImagePathToBePosted() {
		return imagePathToBePosted;
	}

	public void setImagePathToBePosted(ArrayList<String> imagePathToBePosted) {
		this.imagePathToBePosted = imagePathToBePosted;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		
			this.message = message;
		
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public ArrayList<String> getImageURL() {
		return imageURL;
	}

	public void setImageURL(ArrayList<String> imageURL) {
		this.imageURL = imageURL;
	}

	public String getProfileID() {
		return profileID;
	}

	/**
	 * Same contract as setFeedID and setLimit: null or rejected input throws a
	 * NullPointerException with no message.
	 */
	public void setProfileID(String profileID) {
		if(profileID != null && AppUtils.stringNotEmpty(profileID))
			this.profileID = profileID;
		else
			throw new NullPointerException();
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		if(feedID != null && AppUtils.stringNotEmpty(feedID))
			this.feedID = feedID;
		else
			throw new NullPointerException();
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getPostedMessage() {
		return postedMessage;
	}

	public void setPostedMessage(String postedMessage) {
		this.postedMessage = postedMessage;
	}

    public ArrayList<Group> getFeedPostedOnGroup() {
		return feedPostedOnGroup;
	}

	/**
	 * Same rule as setPostedOnGroupID but for Group objects, where a null or empty list throws
	 * IllegalArgumentException. The two group lists are set independently, and nothing here keeps
	 * them consistent.
	 */
	public void setFeedPostedOnGroup(ArrayList<Group> feedPostedOnGroup) {
		if(feedPostedOnGroup != null && feedPostedOnGroup.size() > 0)
			this.feedPostedOnGroup = feedPostedOnGroup;
		else
			throw new IllegalArgumentException("Group List Can't be empty or null");
	}

	public String getLikeCount() {
		return likeCount;
	}

	/**
	 * The like, comment and share counts arrive and stay as strings, with no parsing or range
	 * check in this class.
	 */
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getFormattedPostedTime() {
		return formattedPostedTime;
	}

	/**
	 * Unlike the time setter in Notification, this stores the text unchanged and throws
	 * IllegalArgumentException on null or rejected input instead of storing "".
	 */
	public void setFormattedPostedTime(String formattedPostedTime) {
		if(formattedPostedTime != null && AppUtils.stringNotEmpty(formattedPostedTime))
			this.formattedPostedTime = formattedPostedTime;
		else
			throw new IllegalArgumentException("formatted time can't be empty or null");
	}

	public ArrayList<FeedLink> getFeedLinkTypeList() {
		return feedLinkTypeList;
	}

	public void setFeedLinkTypeList(ArrayList<FeedLink> feedLinkTypeList) {
		this.feedLinkTypeList = feedLinkTypeList;
	}

	public ArrayList<FeedVideo> getFeedVideoLinkTypeList() {
		return feedVideoLinkTypeList;
	}

	public void setFeedVideoLinkTypeList(ArrayList<FeedVideo> feedVideoLinkTypeList) {
		this.feedVideoLinkTypeList = feedVideoLinkTypeList;
	}

	public ArrayList<FeedLike> getFeedLikedByList() {
		return feedLikedByList;
	}

	public void setFeedLikedByList(ArrayList<FeedLike> feedLikedByList) {
		this.feedLikedByList = feedLikedByList;
	}

	public ArrayList<FeedComment> getFeedCommentList() {
		return feedCommentList;
	}

	public void setFeedCommentList(ArrayList<FeedComment> feedCommentList) {
		this.feedCommentList = feedCommentList;
	}

	public ArrayList<FeedPoll> getFeedPollList() {
		return feedPollList;
	}

	public void setFeedPollList(ArrayList<FeedPoll> feedPollList) {
		this.feedPollList = feedPollList;
	}

	public String getFeedLikedByLoggedInUser() {
		return feedLikedByLoggedInUser;
	}

	public void setFeedLikedByLoggedInUser(String feedLikedByLoggedInUser) {
		this.feedLikedByLoggedInUser = feedLikedByLoggedInUser;
	}

	public ArrayList<FeedFavorite> getFeedFavoritesList() {
		return feedFavoritesList;
	}

	public void setFeedFavoritesList(ArrayList<FeedFavorite> feedFavoritesList) {
		this.feedFavoritesList = feedFavoritesList;
	}

	public ArrayList<FeedEventConfirmation> getFeedEventConfirmations() {
		return feedEventConfirmations;
	}

	public void setFeedEventConfirmations(
			ArrayList<FeedEventConfirmation> feedEventConfirmations) {
		this.feedEventConfirmations = feedEventConfirmations;
	}

	public String getProfileTypeIndicatior() {
		return profileTypeIndicatior;
	}

	/**
	 * Also written by setProfileTypeID, so a later call to it with a known ID replaces a label set
	 * here.
	 */
	public void setProfileTypeIndicatior(String profileTypeIndicatior) {
		this.profileTypeIndicatior = profileTypeIndicatior;
	}

	public int getProfileNameColorCode() {
		return profileNameColorCode;
	}

	public void setProfileNameColorCode(int profileNameColorCode) {
		this.profileNameColorCode = profileNameColorCode;
	}

	public int getFeedTypeConvention() {
		return feedTypeConvention;
	}

	/**
	 * Changes only the code and leaves the five visibility flags alone; setFeedType is what keeps
	 * the code and the flags in step.
	 */
	public void setFeedTypeConvention(int feedTypeConvention) {
		this.feedTypeConvention = feedTypeConvention;
	}
	
}
