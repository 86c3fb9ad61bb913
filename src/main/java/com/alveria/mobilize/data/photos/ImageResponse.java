package com.alveria.mobilize.data.photos;

/**
 * Response type of ImgurAPI.postImage, which nothing calls; it carries no fields.
 */
public class ImageResponse {
}
