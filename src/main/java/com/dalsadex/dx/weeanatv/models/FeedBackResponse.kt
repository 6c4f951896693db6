package com.dalsadex.dx.weeanatv.models

/**
 * Body of a feedback POST; only its success status is read.
 */
class FeedBackResponse
