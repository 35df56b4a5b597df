// Stand-in for the analytics uploader's region switch (outside code, no registry serves it).
package com.wellevia.dfga.sdk;

public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
