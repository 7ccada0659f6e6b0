package app.imagecache

data class ErrorResult(val error: Exception) : Result() {
    override fun toString(): String = "Error(error=" + error + ")"
}
