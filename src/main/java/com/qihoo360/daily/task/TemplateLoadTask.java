/*
 * Keeps template folders under the app cache directory in step with the server's template list.
 * loadTemplates fetches the list and compares each entry with the list saved in preferences under
 * the key template. It downloads only entries not already unpacked with the same name and code.
 * downloadTemplate fetches a zip, checks its signature and unpacks it into a folder named after
 * the template. The server list, with each entry's loaded flag updated, then replaces the saved
 * setting.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Template;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.FileUtils2;
import com.qihoo360.daily.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.List;

public class TemplateLoadTask extends BaseNetTask<Void, Void, Void> {

    private Context context;

    public TemplateLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadTemplates(params);
    }

    /**
     * Resolves a name under cacheDir/template. downloadTemplate passes download for its zip folder
     * and an empty name for the template root itself.
     */
    public static final String getTemplatePath(Context context,String name) {
        return context.getCacheDir() + File.separator + "template" + File.separator + name;
    }

    /**
     * Compares canonical paths, so dot-dot segments and symbolic links are resolved first. The
     * separator appended to the base keeps /a/bc from counting as inside /a/b.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    private boolean downloadTemplate(Template template) {
        boolean success = false;
        File zipFile = null;
        if (template != null) {
            try {
                InputStream is = HttpUtils2.getStream(template.getF_url());

                String zipPath = getTemplatePath(context, "download");
                File downloadDir = new File(zipPath);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // The file name from the server is checked against the download folder before
                // anything is written. A name such as ../x is refused and the method returns
                // false.
                File downloadTarget = new File(downloadDir, template.getF_name());
                if (!isInsideDir(downloadDir, downloadTarget)) {
                    return false;
                }
                zipFile = downloadTarget;
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }

                FileUtils2.copyToFile(is, zipFile);
                // Only a zip that passes AppUtils.checkSignature is unpacked. Otherwise success
                // stays false and the existing template folder is left untouched.
                if (AppUtils.checkSignature(context,zipFile.getPath())) {
                    String templatePath = getTemplatePath(context, template.getT_name());
                    File templateFile = new File(templatePath);
                    if (!isInsideDir(new File(getTemplatePath(context, "")), templateFile)) {
                        return false;
                    }
                    // The old folder is removed first, so files dropped from the new version do
                    // not remain after unzipping.
                    if (templateFile.exists()) {
                        FileUtils2.deleteRecursively(templateFile);
                    }
                    success = ZipUtils.unzip(zipFile, templatePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every attempt, including the early returns and exceptions above, so
                // the downloaded zip never stays in the cache.
                if(zipFile != null && zipFile.exists()){
                    FileUtils2.deleteRecursively(zipFile);
                }
            }
        }

        return success;
    }

    protected Void loadTemplates(Void... params) {
        try {
            URI requestUri = ApiUrls.buildUpdateUri(context);
            String result = HttpUtils2.get(requestUri);
            Gson gson = Application.getGson();
            Type tokenType = new TemplateListTypeToken(this).getType();
            Result<List<Template>> response = gson.fromJson(result, tokenType);

            // Only a reply with status 0 and a non-empty list changes anything. Otherwise the
            // saved setting is kept as it was.
            if (response != null && response.getStatus() == 0) {
                List<Template> templateList = response.getData();
                if (templateList == null || templateList.size() == 0) {
                    return null;
                }

                String originSetting = AppPrefs.getSetting(context, "template");
                List<Template> oldTemplateList = null;
                if (!TextUtils.isEmpty(originSetting)) {
                    Result<List<Template>> oldResponse = gson.fromJson(originSetting, tokenType);
                    oldTemplateList = oldResponse.getData();
                }

                for (Template template : templateList) {
                    // A default_template entry with a code of 10 or lower is marked loaded with no
                    // download or file check. For example, code 10 is skipped, while code 11 goes
                    // through the normal comparison.
                    if (template != null && "default_template".equals(template.getT_name()) && template.getT_code() <= 10) {
                        template.setLoaded(true);
                        continue;
                    }
                    if (oldTemplateList != null) {
                        for (Template oldTemplate : oldTemplateList) {
                            if (oldTemplate != null && template != null) {
                                String currName = template.getT_name();
                                String oldName = oldTemplate.getT_name();
                                int currCode = template.getT_code();
                                int oldCode = oldTemplate.getT_code();
                                boolean oldLoaded = oldTemplate.isLoaded();
                                // A match needs the same name, the same code and a previous loaded
                                // flag. The flag carries over only if index.html is still on disk.
                                // The inner loop stops at the first match either way.
                                if (currName.equals(oldName) && currCode == oldCode && oldLoaded) {
                                    String templatePath = getTemplatePath(context, currName);
                                    File indexFile = new File(templatePath, "index.html");
                                    if (indexFile.exists()) {
                                        template.setLoaded(true);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    // Entries left unloaded above are downloaded now. A failed download leaves
                    // loaded false, so the next run tries again.
                    if (!template.isLoaded()) {
                        if (downloadTemplate(template)) {
                            template.setLoaded(true);
                        }
                    }
                }

                String newSetting = gson.toJson(response);
                AppPrefs.saveStringValue(context, "template", newSetting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
