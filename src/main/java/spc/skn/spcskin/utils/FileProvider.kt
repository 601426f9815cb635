/*
 * Gives the app its own subclass of AndroidX FileProvider, adding no behavior.
 */
package spc.skn.spcskin.utils

class FileProvider : androidx.core.content.FileProvider()
