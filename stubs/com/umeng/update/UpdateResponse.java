package com.umeng.update;

/** Stand-in for Umeng's update answer (see UmengUpdateAgent); no update ever carries one. */
public class UpdateResponse {
}
