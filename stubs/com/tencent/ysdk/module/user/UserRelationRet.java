// Stands in for the YSDK (Tencent sign-in and pay SDK): only what the app calls.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
