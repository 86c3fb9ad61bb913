/*
 * Declares the REST endpoints for users, events, suggestions, groups and chat as a Retrofit
 * interface; Retrofit generates the implementation, and each method returns a Call that the caller
 * executes or enqueues. @Path values fill the braced segments of the relative URL and @Query
 * values are appended as query parameters. Some methods share a method and path and differ only in
 * body or return type, such as the three POSTs to v1/events.
 */
package com.alveria.mobilize.network.API;

import com.alveria.mobilize.data.Chats;
import com.alveria.mobilize.data.Code;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupList;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.RequestedPayment;
import com.alveria.mobilize.data.Token;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.LogoutData;
import com.alveria.mobilize.data.auth.OauthData;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.suggested.GeneratedSuggestions;
import com.alveria.mobilize.data.suggested.SuggestedEvents;
import com.alveria.mobilize.data.suggested.SuggestionUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {

    @GET("v1/users/{uid}")
    Call<User> getUser(@Path("uid") String userId);

    /**
     * A Call<Void> discards the response body, so callers can act only on the status and headers.
     */
    @PUT("v1/users/{uid}")
    Call<Void> updateUser(@Path("uid") String userId, @Body User user);

    @PUT("v1/users/{uid}/mode")
    Call<User> unlockMode(@Path("uid") String userId, @Body Code code);

    @PUT("v1/users/{uid}/oauth/facebook")
    Call<Void> linkFacebook(@Path("uid") String userId, @Body OauthData oauthData);

    @PUT("v1/users/{uid}/logout")
    Call<Void> logout(@Path("uid") String userId, @Body LogoutData logoutData);

    @GET("v1/users/{uid}/token")
    Call<Token> getUserToken(@Path("uid") String userId);

    /**
     * startTime is sent as a string exactly as the caller formats it.
     */
    @GET("v1/users/{uid}/events")
    Call<Chats> getEvents(@Path("uid") String userId, @Query("startTime") String startTime);

    /**
     * Retrofit leaves a null query value out of the URL, so passing null for lat, long, date or
     * mode drops that parameter; the Java parameter lng is sent under the name long.
     */
    @GET("v1/users/{uid}/suggested")
    Call<SuggestedEvents> getSuggestedEvents(
            @Path("uid") String userId,
            @Query("lat") Double lat,
            @Query("long") Double lng,
            @Query("date") String date,
            @Query("mode") String mode);

    /**
     * Same path as getSuggestedEvents, sent with no query parameters at all.
     */
    @GET("v1/users/{uid}/suggested")
    Call<SuggestedEvents> getMySuggestedEvents(@Path("uid") String userId);

    @POST("v1/suggestions/user")
    Call<Void> suggestEvent(@Body SuggestionUpdate suggestionUpdate);

    @GET("v1/suggestions/type/{type}")
    Call<GeneratedSuggestions> getSuggestedEventsByType(@Path("type") String type);

    @GET("v1/events/{eid}")
    Call<Event> getEvent(@Path("eid") String eid);

    /**
     * Three methods post to v1/events; they differ only in whether the body is an Event or an
     * EventUpdate, and SuggestionFragment uses createSuggestedEvent.
     */
    @POST("v1/events")
    Call<Event> createEvent(@Body Event event);

    @POST("v1/events")
    Call<Event> createEventWithMembers(@Body EventUpdate eventUpdate);

    @POST("v1/events")
    Call<Event> createSuggestedEvent(@Body EventUpdate event);

    @PUT("v1/events/{eid}")
    Call<Event> updateEvent(@Path("eid") String eid, @Body EventUpdate eventUpdate);

    /**
     * Same PUT path as updateGroup, but this variant discards the response body.
     */
    @PUT("v1/groups/{gid}")
    Call<Void> updateGroupPhotoUrl(@Path("gid") String gid, @Body GroupUpdate groupUpdate);

    @PUT("v1/events/join/{linkId}")
    Call<Void> joinEvent(@Path("linkId") String linkId);

    @PUT("v1/events/{eid}/user/accept")
    Call<Void> acceptEventInvite(@Path("eid") String eid);

    @PUT("v1/events/{eid}/user/decline")
    Call<Void> declineEventInvite(@Path("eid") String eid);

    @POST("v1/events/{eid}/payments")
    Call<Event> sendEventPayment(@Path("eid") String eid, @Body RequestedPayment requestedPayment);

    /**
     * All four values are separate path segments, each encoded by Retrofit, so the action string
     * is chosen by the caller and travels in the URL.
     */
    @PUT("v1/events/{eid}/payments/{pid}/{uid}/{action}")
    Call<Void> updateEventPayment(@Path("eid") String eid, @Path("pid") String pid, @Path("uid") String uid, @Path("action") String action);

    @POST("v1/events/{eid}/messages")
    Call<Void> sendEventMessage(@Path("eid") String eid, @Body ChatMessage message);

    @POST("v1/events/{eid}/messages/picture")
    Call<Void> sendEventMessagePicture(@Path("eid") String eid, @Body ChatMessage message);

    @POST("v1/events/{eid}/messages/gif")
    Call<Void> sendEventGif(@Path("eid") String eid, @Body ChatMessage message);

    @POST("v1/events/{eid}/poll")
    Call<Void> sendEventPoll(@Path("eid") String eid, @Body ChatMessage message);

    /**
     * Voting carries no body; the event, poll and option ids alone identify the vote.
     */
    @PUT("v1/events/{eid}/poll/{pid}/{oid}/vote")
    Call<Void> voteInPoll(@Path("eid") String eid, @Path("pid") String pid, @Path("oid") String oid);

    @GET("v1/groups/{gid}")
    Call<Group> getGroup(@Path("gid") String gid);

    @GET("v1/users/{uid}/groups")
    Call<GroupList> getGroups(@Path("uid") String uid);

    @POST("v1/groups")
    Call<Group> createGroup(@Body GroupUpdate groupUpdate);

    @PUT("v1/groups/join/{linkId}")
    Call<Void> joinGroup(@Path("linkId") String linkId);

    @PUT("v1/groups/{gid}")
    Call<Group> updateGroup(@Path("gid") String gid, @Body GroupUpdate groupUpdate);

    @PUT("v1/groups/{gid}/user/accept")
    Call<Void> acceptGroupInvite(@Path("gid") String gid);

    @PUT("v1/groups/{gid}/user/decline")
    Call<Void> declineGroupInvite(@Path("gid") String gid);

    /**
     * Removes one member from a group, addressed by both the group id and the user id.
     */
    @DELETE("v1/groups/{gid}/user/{uid}")
    Call<Void> deleteGroupMember(@Path("gid") String gid, @Path("uid") String uid);

    @POST("v1/groups/{gid}/messages")
    Call<Void> sendGroupMessage(@Path("gid") String gid, @Body ChatMessage message);

    @POST("v1/groups/{gid}/messages/picture")
    Call<Void> sendGroupMessagePicture(@Path("gid") String gid, @Body ChatMessage message);

    @POST("v1/groups/{gid}/messages/gif")
    Call<Void> sendGroupGif(@Path("gid") String gid, @Body ChatMessage message);
}
