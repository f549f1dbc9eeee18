package com.torraro.retail.fragment.record

/**
 * TimelineFragment's receiver for the "commentPicture" broadcast: UploadCommentReceiver uploads the
 * picture and adds it as an image comment.
 */
typealias CommentImageReceiver = UploadCommentReceiver
