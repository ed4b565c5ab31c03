// Plain stand-in for the Umeng update SDK (com.umeng.update): the update info type, never filled by the stand-in.
package com.umeng.update;

public class UpdateResponse {
}
