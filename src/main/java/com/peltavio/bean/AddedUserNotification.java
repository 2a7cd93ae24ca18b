package com.peltavio.bean;

import com.peltavio.services.NotificationCronService;

import java.util.List;

/**
 * Notifications of the other accounts added on this device, downloaded by
 * NotificationCronService.
 */
public class AddedUserNotification {

	/**
	 * Receives the result of one download of added-account notifications.
	 */
	public interface NotificationListener {

		void onError(Exception ex);

		void onDownload(List<NotificationCronService.NotificationAddedUser> list);
	}
}
