package app.imagecache

sealed class Result
