package com.talrovan.writer.request.bean

/**
 * A sensitive word found by a content check (ContentCheckListener).
 */
class SensitiveWord
