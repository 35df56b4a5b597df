/*
 * Maps login types from the server's numbering into the SDK's, into login-record tags and into
 * account icon names. It also copies third-party user lists into fresh ThirdInfo objects with
 * their types mapped. All methods are static and keep no state.
 */
package com.wellevia.global.core.utils;

import com.wellevia.global.core.bean.ThirdInfo;

import java.util.ArrayList;
import java.util.List;

/** Converts the server's login types and third users to the SDK's forms. */
public class ConvertUtil {

    /** The server numbers login types as the SDK does. */
    public static int toSdkLoginType(int loginType) {
        // The value passes through unchanged, so convertThirdUsers keeps every type exactly as the
        // server sent it.
        return loginType;
    }

    /** The short type that login records carry: "ge" for a guest, the number otherwise. */
    public static String toRecordType(int loginType) {
        return loginType == 0 ? "ge" : String.valueOf(loginType);
    }

    /** The icon of an account's login type (guest or phone); none for the others. */
    public static String getAccountTypeIcon(int loginType) {
        return loginType == 0 ? "global_lib_account_guest" : loginType == 7 ? "global_lib_account_phone" : "";
    }

    /**
     * Builds new ThirdInfo objects rather than changing the input, carrying over only type and
     * uid; a null list gives an empty list, never null.
     */
    public static List<ThirdInfo> convertThirdUsers(List<ThirdInfo> thirdUsers) {
        List<ThirdInfo> result = new ArrayList<>();
        if (thirdUsers != null) {
            for (ThirdInfo user : thirdUsers) {
                ThirdInfo info = new ThirdInfo();
                info.setType(toSdkLoginType(user.getType()));
                info.setUid(user.getUid());
                result.add(info);
            }
        }
        return result;
    }
}
