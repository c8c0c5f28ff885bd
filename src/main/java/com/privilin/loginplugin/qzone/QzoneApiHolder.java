package com.privilin.loginplugin.qzone;

public final class QzoneApiHolder
{
    public static final QzoneApi instance = new QzoneApi();
}
