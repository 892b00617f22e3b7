/*
 * Both URLs are built once, when the class loads, from RemoteLocationHolder's base addresses.
 */
package com.example.android.common;

import com.hyphenate.common.RemoteLocationHolder;

public class Defines {
    public static final String ERROR_URL = RemoteLocationHolder.getmStation() + "#/page404";

    public static final String COMPANY_LOGO_DEFAULT = RemoteLocationHolder.getRestfulUrl() + "resource/icon/logo.png";

}
