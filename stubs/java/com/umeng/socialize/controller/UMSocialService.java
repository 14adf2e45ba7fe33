// Stand-in for the Umeng share SDK's service, which no registry serves: the app only holds one.
package com.umeng.socialize.controller;

public class UMSocialService {
}
