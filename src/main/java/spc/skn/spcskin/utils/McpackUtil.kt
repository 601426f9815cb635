/*
 * Builds a Minecraft skin pack from a bundled skin asset and returns the path of the resulting
 * archive. provideMcpack makes a fresh folder, named by the current time, under the app's external
 * files dir. It writes manifest.json into it, copies the skin PNG out of the assets, and writes
 * skins.json naming that PNG. It then hands the folder to ZipUtil, which packs it into
 * skin_pack.mcpack inside that same folder. Each call works in its own folder, so no state is
 * shared between calls.
 */
package spc.skn.spcskin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.util.UUID

class McpackUtil(
    private val zipUtil: ZipUtil,
    private val context: Context
) {
    /**
     * Writes text to directory/filename and returns the file's path, or null after printing the
     * stack trace if any step throws.
     */
    private fun createFile(filename: String, directory: File, text: String): String? {
        var result: String? = null
        try {
            val file = File(directory, filename)
            val writer = FileWriter(file)
            writer.append(text)
            writer.close()
            result = file.path
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Both UUIDs are drawn fresh on each call, so every pack gets its own header and module ids.
     */
    private fun manifestJson(filename: String?) = "{\n" +
            "    \"format_version\": 1,\n" +
            "    \"header\": {\n" +
            "        \"name\": \"" + filename + "\",\n" +
            "        \"uuid\": \"" + UUID.randomUUID() + "\",\n" +
            "        \"version\": [\n" +
            "            1,\n" +
            "            0,\n" +
            "            0\n" +
            "        ]\n" +
            "    },\n" +
            "    \"modules\": [\n" +
            "        {\n" +
            "            \"type\": \"skin_pack\",\n" +
            "            \"uuid\": \"" + UUID.randomUUID() + "\",\n" +
            "            \"version\": [\n" +
            "                1,\n" +
            "                0,\n" +
            "                0\n" +
            "            ]\n" +
            "        }\n" +
            "    ]\n" +
            "}"


    /**
     * Decodes assets/skins/<filename> and re-encodes it as PNG into dir, returning the written
     * path; when filename is null the output name falls back to skin<millis>.png.
     */
    private fun save(filename: String?, dir: File): String {
        val file = File(dir, filename ?: "skin${System.currentTimeMillis()}.png")
        val asset = context.assets.open("skins/$filename")
        val bitmap = asset.use { BitmapFactory.decodeStream(it) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    fun provideMcpack(file: spc.skn.spcskin.models.File?): String {
        val mcpack =
            File(context.getExternalFilesDir(null), System.currentTimeMillis().toString())
        if (!mcpack.exists()) {
            mcpack.mkdir()
        }
        createFile(
            "manifest.json",
            mcpack,
            manifestJson(file?.res_name)
        )
        // save runs before skins.json is written so that the name it returns can fill the texture
        // field.
        createFile(
            "skins.json",
            mcpack,
            skinsJson(File(save(file?.res_name, mcpack)).name)
        )
        val archive = File(mcpack, "skin_pack.mcpack")
        // Zipping comes last so that the archive holds manifest.json, skins.json and the PNG; the
        // archive itself sits in the zipped folder, and zipSubFolder skips it.
        zipUtil.zipFileAtPath(
            mcpack.path,
            archive.path
        )
        return archive.path
    }

    /**
     * The texture field names the PNG inside the pack, so it takes the file name of save's path.
     */
    private fun skinsJson(skinFileName: String?) = "{" +
            "\n" +
            "  \"geometry\": \"skinpacks/skins.json\",\n" +
            "  \"skins\": [\n" +
            "\t{\n" +
            "      \"localization_name\": \"current\",\n" +
            "      \"geometry\": \"geometry.humanoid.custom\",\n" +
            "      \"texture\": \"" + skinFileName + "\",\n" +
            "      \"type\": \"free\"\n" +
            "    }" +
            "],\n" +
            "  \"serialize_name\": \"minecraft skins\",\n" +
            "  \"localization_name\": \"minecraft skin\"\n" +
            "}"
}
