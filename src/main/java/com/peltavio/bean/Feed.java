/*
 * Holds one feed entry for Java serialization: its author, groups, counts, category-specific
 * content lists, comments, likes, favorites and offline-upload state. Most setters only store
 * their argument, but a few also derive other fields. setFeedType sets feedTypeIndicator,
 * setProfileTypeID sets the name color and label, and setProfilePicture builds a full photo URL.
 * Several setters throw on null or empty input, so code filling a Feed from parsed data must
 * supply those values or catch the exception. Derived fields keep whichever setter ran last, so
 * call order matters.
 */
package com.peltavio.bean;

import android.graphics.Color;

import com.peltavio.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the implicit no-arg constructor exists, so every field starts as null, 0 or false until its
 * setter runs, and any reference getter may return null.
 */
public class Feed implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; writing a Feed throws
     * NotSerializableException if any object it references, including list elements, is not
     * serializable.
     */
    private static final long serialVersionUID = 1L;

    // General use
    private ArrayList<String> imageURL;

    // Feed List Variables
    private String limit;
    private String groupCount;
    private String feedType;
    private String profilePicture;
    private String profileName;
    /**
     * No method here keeps postedTime and formattedPostedTime in step; callers set each one
     * separately.
     */
    private long postedTime;
    private String formattedPostedTime;
    private String userName;

    // Feed Details Variables
    private String designation;
    private String localPath;
    /**
     * Set apart from localPath; neither setter touches the other field.
     */
    private File filePath;

    // Profile Variables
    private String profileID;
    // Feed Basic Variables
    private String feedID;
    private String groupID;
    private String profileTypeID;
    private String postedMessage;
    /**
     * Stays null until setPostedOnGroupID accepts a non-empty list; that setter never stores null
     * or an empty list.
     */
    private ArrayList<String> postedOnGroupID;
    private ArrayList<Group> feedPostedOnGroup;

    // Feed Other Details
    private String likeCount;
    private String commentCount;
    private String shareCount;

    // Feed As Per Category
    private ArrayList<FeedPhotoGallery> feedPhotoGalleryList;
    private ArrayList<FeedEvent> feedEventList;
    private ArrayList<FeedLink> feedLinkTypeList;
    private ArrayList<FeedVideo> feedVideoLinkTypeList;
    private ArrayList<FeedEventConfirmation> feedEventConfirmations;

    // Feed Additional Details
    private ArrayList<String> feedPollOptions;
    private ArrayList<FeedComment> feedCommentList;
    private ArrayList<FeedLike> feedLikedByList;
    /**
     * Set only through a setter that throws on empty input, so it holds either a non-empty value,
     * null if never set, or "" after a rejected call.
     */
    private String feedLikedByLoggedInUser;
    private ArrayList<FeedFavorite> feedFavoritesList;

    // For Event
    private FeedEvent feedEvent;
    private List<User> mEventUserList;

    // For Detection Feed Type In Adapter
    private int feedTypeIndicator;

    // For Detection Feed Position In Adapter
    private String feedPositionType;

    // Profile name and profile type color
    private String profileIndicator;
    /**
     * Holds a packed ARGB int from Color.parseColor, set only when setProfileTypeID sees a known
     * type id; otherwise it keeps 0 or its earlier value.
     */
    private int profileNameColorCode;

    // Every image path to be posted
    private List<String> imagePathToBePosted;

    // Favorite(If logged in user marked this feed as favorite)
    private String isFavourite;

    // Peltavio feed main screen
    private String peltavioSelectedGroup;
    private String deviceID;
    private String uniqueIdentificationOffline;
    private ArrayList<String> sharedImages;
    private List<FeedPoll> feedPollList;
    private boolean isOfflineFeed;
    private int feedEditType;

    private boolean uploadRequestSent;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUniqueOfflineIdentification() {
        return uniqueIdentificationOffline;
    }

    /**
     * The getter and setter names differ from the field, but both read and write
     * uniqueIdentificationOffline.
     */
    public void setUniqueOfflineIdentification(String offlinePositionStatus) {
        this.uniqueIdentificationOffline = offlinePositionStatus;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getFeedEditType() {
        return feedEditType;
    }

    public void setFeedEditType(int feedEditType) {
        this.feedEditType = feedEditType;
    }

    public boolean isUploadRequestSent() {
        return uploadRequestSent;
    }

    public void setUploadRequestSent(boolean uploadRequestSent) {
        this.uploadRequestSent = uploadRequestSent;
    }

    /**
     * Null or empty input throws NullPointerException, not the IllegalArgumentException used by
     * setPostedOnGroupID, so callers must catch the right type.
     */
    public void setLimit(String limit) {
        if (limit != null && AppUtils.stringNotEmpty(limit)) {
            this.limit = limit;
        } else
            throw new NullPointerException();
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
        // Every call writes the new value to standard output.
        System.out.println("SET FAV VALUE :- " + isFavourite);
    }

    public String getGroupID() {
        return groupID;
    }

    /**
     * Stores the trimmed value, so "  12 " becomes "12". Input rejected by AppUtils.stringNotEmpty
     * keeps the previous groupID and throws nothing, unlike setProfileID.
     */
    public void setGroupID(String groupID) {
        if (AppUtils.stringNotEmpty(groupID)) {
            this.groupID = groupID.trim();
            System.out.println("GroupID in setter " + this.groupID);
        }
    }


    public ArrayList<FeedEvent> getFeedEventList() {
        return feedEventList;
    }

    public void setFeedEventList(ArrayList<FeedEvent> feedEventList) {
        this.feedEventList = feedEventList;
    }

    public List<User> getEventUserList() {
        return mEventUserList;
    }

    public void setEventUserList(List<User> mEventUserList) {
        this.mEventUserList = mEventUserList;
    }

    public FeedEvent getFeedEvent() {
        return feedEvent;
    }

    public void setFeedEvent(FeedEvent feedEvent) {
        this.feedEvent = feedEvent;
    }

    public ArrayList<FeedPhotoGallery> getFeedPhotoGalleryList() {
        return feedPhotoGalleryList;
    }

    public void setFeedPhotoGalleryList(ArrayList<FeedPhotoGallery> feedPhotoGalleryList) {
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

    public void setPostedOnGroupID(ArrayList<String> postedOnGroupID) {
        // A null or zero-size list throws IllegalArgumentException and keeps the old field. An
        // accepted list is stored by reference, so later changes by the caller show through
        // getPostedOnGroupID.
        if (postedOnGroupID != null && postedOnGroupID.size() > 0) {
            this.postedOnGroupID = postedOnGroupID;
        } else {
            throw new IllegalArgumentException("Group Id's can't be null");
        }
    }

    public List<String> getImagePathToBePosted() {
        return imagePathToBePosted;
    }

    public void setImagePathToBePosted(List<String> imagePathToBePosted) {
        this.imagePathToBePosted = imagePathToBePosted;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public ArrayList<String> getImageURL() {
        return imageURL;
    }

    public void setImageURL(ArrayList<String> imageURL) {
        this.imageURL = imageURL;
    }

    public String getFeedType() {
        return feedType;
    }

    /**
     * Stores the type string and maps it to an indicator, for example "video" to 74 and "poll" to
     * 76; the comparisons are case-sensitive, so "Video" matches nothing.
     */
    public void setFeedType(String feedType) {
        if (AppUtils.stringNotEmpty(feedType)) {
            this.feedType = feedType;
            // Indicator codes used to pick the view type in the feed adapter
            if ("post".equals(feedType)) {
                setFeedTypeIndicator(71);
            } else if ("announcement".equals(feedType)) {
                setFeedTypeIndicator(72);
            } else if ("event".equals(feedType)) {
                setFeedTypeIndicator(73);
            } else if ("poll".equals(feedType)) {
                setFeedTypeIndicator(76);
            } else if ("video".equals(feedType)) {
                setFeedTypeIndicator(74);
            } else if ("link".equals(feedType)) {
                setFeedTypeIndicator(77);
            } else if ("photo".equals(feedType)) {
                setFeedTypeIndicator(75);
            } else if ("file".equals(feedType)) {
                // A non-empty type outside the eight listed strings is still stored, but
                // feedTypeIndicator keeps its earlier value, which is 0 on a new Feed.
                setFeedTypeIndicator(78);
            }
        } else {
            // Empty input stores "post" and sets indicator 71.
            this.feedType = "post";
            setFeedTypeIndicator(71);
        }
    }

    public String getProfileID() {
        return profileID;
    }

    /**
     * Null or empty input throws NullPointerException and leaves the field unchanged.
     */
    public void setProfileID(String profileID) {
        if (profileID != null && AppUtils.stringNotEmpty(profileID)) {
            this.profileID = profileID;
        } else
            throw new NullPointerException();
    }

    public String getFeedID() {
        return feedID;
    }

    /**
     * Same rule as setProfileID: null or empty input throws NullPointerException before anything
     * is stored.
     */
    public void setFeedID(String feedID) {
        if (feedID != null && AppUtils.stringNotEmpty(feedID)) {
            this.feedID = feedID;
        } else
            throw new NullPointerException();
    }

    public String getProfileTypeID() {
        return profileTypeID;
    }

    /**
     * Stores the id and, for "3" to "7", also sets the name color and a bracketed label; "4", for
     * example, gives the label "(Teacher)". Any other non-empty id, such as "2", is stored but
     * leaves color and label as they were.
     */
    public void setProfileTypeID(String profileTypeID) {
        if (AppUtils.stringNotEmpty(profileTypeID)) {
            this.profileTypeID = profileTypeID;
            if ("3".equals(profileTypeID)) {
                // Color.parseColor turns the "#RRGGBB" text into an opaque ARGB int that views can
                // use directly.
                setProfileNameColorCode(Color.parseColor("#0085c9"));
                setProfileIndicator("(School)");
            } else if ("4".equals(profileTypeID)) {
                setProfileNameColorCode(Color.parseColor("#A15706"));
                setProfileIndicator("(Teacher)");
            } else if ("5".equals(profileTypeID)) {
                setProfileNameColorCode(Color.parseColor("#5DB00D"));
                setProfileIndicator("(Student)");
            } else if ("6".equals(profileTypeID)) {
                setProfileNameColorCode(Color.parseColor("#D72654"));
                setProfileIndicator("(Parent)");
            } else if ("7".equals(profileTypeID)) {
                setProfileNameColorCode(Color.parseColor("#FF7E16"));
                setProfileIndicator("(Other)");
            }
        } else
            throw new IllegalArgumentException("Profile type id can't be empty or null");
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * A non-empty file name is appended to the fixed profile-photo base URL, so "a.jpg" is stored
     * as that base followed by "a.jpg". The getter therefore returns a full URL, not the raw name.
     */
    public void setProfilePicture(String profilePicture) {
        if (AppUtils.stringNotEmpty(profilePicture)) {
            this.profilePicture = "https://www.school-portal.example/profile_photo/" + profilePicture;
        } else {
            // Missing pictures become "" rather than null, so callers can test for an empty
            // string.
            this.profilePicture = "";
        }
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(long postedTime) {
        this.postedTime = postedTime;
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

    public void setFeedPostedOnGroup(ArrayList<Group> feedPostedOnGroup) {
        // Like setPostedOnGroupID, this rejects null or zero-size lists with
        // IllegalArgumentException and stores an accepted list by reference.
        if (feedPostedOnGroup != null && feedPostedOnGroup.size() > 0) {
            this.feedPostedOnGroup = feedPostedOnGroup;
        } else {
            throw new IllegalArgumentException("Group List Can't be empty or null");
        }
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Non-empty counts are stored and printed to standard output; empty input is normalized to "",
     * never null.
     */
    public void setLikeCount(String likeCount) {
        if (AppUtils.stringNotEmpty(likeCount)) {
            this.likeCount = likeCount;
            System.out.println("Like Count in setter " + likeCount);
        } else {
            this.likeCount = "";
        }
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Stored exactly as given, including null, unlike setLikeCount, which turns empty input into
     * "".
     */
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

    public void setFormattedPostedTime(String formattedPostedTime) {
        this.formattedPostedTime = formattedPostedTime;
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

    public List<FeedPoll> getFeedPollList() {
        return feedPollList;
    }

    public void setFeedPollList(List<FeedPoll> feedPollList) {
        this.feedPollList = feedPollList;
    }

    public String getFeedLikedByLoggedInUser() {
        return feedLikedByLoggedInUser;
    }

    public void setFeedLikedByLoggedInUser(String feedLikedByLoggedInUser) {
        // Non-empty values are stored as given.
        if (AppUtils.stringNotEmpty(feedLikedByLoggedInUser)) {
            this.feedLikedByLoggedInUser = feedLikedByLoggedInUser;
        } else {
            // On empty input the field is cleared to "" before the NullPointerException is thrown,
            // so the earlier value is lost even though the call fails.
            this.feedLikedByLoggedInUser = "";
            throw new NullPointerException("feedLikedByLoggedInUser value null");
        }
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

    public void setFeedEventConfirmations(ArrayList<FeedEventConfirmation> feedEventConfirmations) {
        this.feedEventConfirmations = feedEventConfirmations;
    }

    public int getFeedTypeIndicator() {
        return feedTypeIndicator;
    }

    /**
     * Public, so a call after setFeedType replaces the code that setFeedType derived.
     */
    public void setFeedTypeIndicator(int detectFeedTypeInAdapter) {
        this.feedTypeIndicator = detectFeedTypeInAdapter;
    }

    public String getFeedPositionType() {
        return feedPositionType;
    }

    public void setFeedPositionType(String feedPositionType) {
        this.feedPositionType = feedPositionType;
    }

    public String getProfileIndicator() {
        return profileIndicator;
    }

    public void setProfileIndicator(String profileIndicator) {
        this.profileIndicator = profileIndicator;
    }

    public int getProfileNameColorCode() {
        return profileNameColorCode;
    }

    public void setProfileNameColorCode(int profileNameColorCode) {
        this.profileNameColorCode = profileNameColorCode;
    }

    public String getPeltavioSelectedGroup() {
        return peltavioSelectedGroup;
    }

    public void setPeltavioSelectedGroup(String peltavioSelectedGroup) {
        this.peltavioSelectedGroup = peltavioSelectedGroup;
    }

    public ArrayList<String> getSharedImages() {
        return sharedImages;
    }

    public void setSharedImages(ArrayList<String> sharedImages) {
        this.sharedImages = sharedImages;
    }

    /**
     * Plain boolean with the default false; no other method here reads or changes it.
     */
    public boolean isOfflineFeed() {
        return isOfflineFeed;
    }

    public void setOfflineFeed(boolean isOfflineFeed) {
        this.isOfflineFeed = isOfflineFeed;
    }
}
