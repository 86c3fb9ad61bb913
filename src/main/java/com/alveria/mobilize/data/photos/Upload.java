/*
 * Mutable holder for one image file to upload, with its title, description and album id.
 */
package com.alveria.mobilize.data.photos;

import java.io.File;

public class Upload {
    public File image;
    public String title;
    public String description;
    public String albumId;
}
