// Stand-in for the discontinued Umeng update SDK: what an update check found; the stand-in finds nothing.
package com.umeng.update;

public class UpdateResponse {
}
