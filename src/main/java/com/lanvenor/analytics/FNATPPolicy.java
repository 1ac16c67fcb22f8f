/*
 * Logback rolling policy for the analytics log files. On each triggering check, it resets the
 * wrapped SizeAndTimeBasedFNATP's max file size and the max history from AnalyticsConfig, picking
 * the size by the p0, p1 or p2 marker in the file name. After each rollover it works out the
 * priority again. If a leftover .pN.gz archive exists, it schedules a transmit; if not, it tars
 * and gzips the .pN.log files and has EventTracker schedule them. Bundling happens when their
 * joint size reaches the priority's limit, or when nextCheck, taken from the oldest file's age,
 * has passed. nextCheck and initCheck persist across rollovers.
 */
package com.lanvenor.analytics;

import android.content.Context;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.lanvenor.analytics.utils.GzipCompressor;
import com.lanvenor.analytics.utils.LogDirectory;
import com.lanvenor.analytics.utils.TarArchiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Rolling policy that adjusts the max file size and history from the analytics config,
 * and archives the log files of a priority for transmission once their joint size
 * or their age exceeds the configured limits.
 */

public class FNATPPolicy<E> extends TimeBasedRollingPolicy<E>{

    private static final String LOGTAG = "DotAnalytics.FNATP";
    /**
     * A size-triggered archive is rescheduled with no delay, while an elapse-triggered one gets a
     * random smoothing delay.
     */
    private static final int TRIGGER_REASON_SIZE    = 0;
    private static final int TRIGGER_REASON_ELAPSE  = 1;

    /**
     * Epoch millis at which elapseCheck starts returning true. One value is shared by every
     * priority that rolls through this instance. initCheck makes the first elapseCheck compute
     * nextCheck from the files on disk.
     */
    protected long nextCheck = 0;
    protected boolean initCheck = false;

    /**
     * With no matching files, nothing is archived or scheduled. Archive names carry the hour and
     * priority, as in <package>_<yyyy_MM_dd_HH>.p1.tar and .gz. Two archives for one priority in
     * the same hour therefore share a name. A gzip failure is only logged, and scheduling still
     * runs.
     */
    private void archiveAndFlush(Context context, int requestCode, int triggerReason){
        List<File> fileListAll = LogDirectory.listFiles(context.getFilesDir() + "/analytics-logs");
        List<File> fileList = getFiles(fileListAll, requestCode);

        if (fileList.size() == 0){
            return ;
        }

        SimpleDateFormat sdf    = new SimpleDateFormat("yyyy_MM_dd_HH");
        String rightnowStr      = sdf.format(new Date(System.currentTimeMillis()));

        File archiveFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_"
                + rightnowStr + ".p" + requestCode + ".tar");
        File gzipFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_"
                + rightnowStr + ".p" + requestCode + ".gz");
        for(File f:fileList){
            AnalyticsLogger.info(context, LOGTAG, "Archiving the file for requestCode " + requestCode + " : " + f.getName());
        }
        TarArchiver.archive(fileList, archiveFile, false, true);

        try{
            GzipCompressor.compress(archiveFile, gzipFile, true);
        }catch(Exception e){
            AnalyticsLogger.info(context,LOGTAG, "Compress gzip error for variable data p" + requestCode, e);
        }

        if (triggerReason == TRIGGER_REASON_ELAPSE){
            AnalyticsConfig config = AnalyticsConfig.getInstance(context);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The delay is smoothMinMillis plus a random value below the spread. With min 60000
            // and max 360000, genRandom(300000) yields 0 to 299999, so the delay falls between
            // 60000 and 359999 ms.
            Long diffMillis = config.smoothMaxMillis - config.smoothMinMillis;

            Long delayTime = genRandom(diffMillis) + config.smoothMinMillis;

            AnalyticsLogger.info(context, LOGTAG, "Trigger time is reached for requestCode " + requestCode+ ", smooth it to: "
                    + formatter.format(new Date(
                            System.currentTimeMillis() + delayTime)));

            EventTracker tracker = EventTracker.getInstance(context);
            tracker.scheduleVariable(requestCode, delayTime);

        }else{
            EventTracker tracker = EventTracker.getInstance(context);
            tracker.scheduleVariable(requestCode, 0);
        }
    }

    /**
     * Builds a size string for setMaxFileSize, truncating at each step. For example, 3,500,000
     * gives 3417 KB, which exceeds 1024, so the result is "3MB". 2048 gives "2KB", and 1024 or
     * less stays plain bytes, such as "1024".
     */
    private String bytes2String(long maxfilesize){
        return maxfilesize/1024 > 1024 ? String.valueOf(maxfilesize/1024/1024) + "MB" : (maxfilesize>1024 ? String.valueOf(maxfilesize/1024) + "KB" : String.valueOf(maxfilesize)) ;
    }

    /**
     * Sums the lengths of every .pN.log file and returns true once the total reaches size; the
     * test is inclusive. Files of 400 KB and 700 KB against a 1 MB limit (1,126,400 ≥ 1,048,576)
     * return true. No files returns false.
     */
    private boolean capacityCheck(Context context, int requestCode, long size){
        List<File> fileListAll = LogDirectory.listFiles(context.getFilesDir() + "/analytics-logs");
        List<File> fileList = getFiles(fileListAll, requestCode);

        if (fileList.size() == 0){
            return false;
        }

        Long currentSize = 0L;
        for(File f: fileList){
            currentSize += f.length();
        }

        if (currentSize >= size){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The first call computes nextCheck from disk. Later calls rely on rollover calling
     * elapseReset after each archive. The result turns true once the current time reaches
     * nextCheck.
     */
    private boolean elapseCheck(Context context, AnalyticsConfig config, int requestCode){
        if (! initCheck){
            elapseReset(context, config, requestCode);
            initCheck = true;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (System.currentTimeMillis() < nextCheck){
            AnalyticsLogger.info(context, LOGTAG, "RequsetCode " +
                    requestCode + " will be triggerred at "
                    + formatter.format(new Date(nextCheck)));

            return false;

        }else{
            return true;
        }
    }

    /**
     * With an interval of 3,600,000 ms and an oldest file modified 50 minutes ago, nextCheck lands
     * 10 minutes from now. With no files, the interval is counted from the current time.
     */
    private void elapseReset(Context context, AnalyticsConfig config, int requestCode){
        List<File> fileListAll = LogDirectory.listFiles(context.getFilesDir() + "/analytics-logs");
        List<File> fileList = getFiles(fileListAll, requestCode);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (fileList.size() == 0){
            nextCheck = System.currentTimeMillis() + config.elapseIntervalMillis;
            AnalyticsLogger.info(context, LOGTAG, "No have oldest file, estimate next trigger time by current time for requestCode " + requestCode + " is: "
                    + formatter.format(new Date(nextCheck)));
        }else{
            File firstFile = fileList.get(0);
            // Keeps the file with the smallest lastModified; on a tie, the earlier file in list
            // order wins.
            for(File f: fileList){
                if ((f.lastModified() >= firstFile.lastModified())){
                    continue;
                }else{
                    firstFile = f;
                }
            }

            AnalyticsLogger.info(context, LOGTAG, "The oldest file is: " + firstFile.getName());

            nextCheck = firstFile.lastModified() + config.elapseIntervalMillis;

            AnalyticsLogger.info(context, LOGTAG, "Estimate next trigger time for requestCode " + requestCode + " is: "
                    + formatter.format(new Date(nextCheck)));
        }
    }

    /**
     * The generator is seeded with the current time on each call and returns 0 to range−1, with
     * range narrowed to int. Random.nextInt requires a positive bound and throws
     * IllegalArgumentException otherwise.
     */
    public Long genRandom(Long range) {

        return (long) new Random(System.currentTimeMillis()).nextInt(range.intValue());
    }

    public List<File> getFiles(List<File> fileList, int requestCode){
        List<File> ret = new ArrayList<File>();

        // Substring match on ".pN.log", so ".p1.log" does not match ".p10.log". Matches keep the
        // order of the input list.
        String target = ".p" + requestCode + ".log";

        for (File f: fileList){
            if (f.getName().indexOf(target) >= 0){
                ret.add(f);
            }
        }

        return ret;
    }

    @Override
    public boolean isTriggeringEvent(File activeFile, final E event) {
        // The configured naming and triggering policy must be a SizeAndTimeBasedFNATP, or this
        // cast throws ClassCastException.
        SizeAndTimeBasedFNATP delegate = (SizeAndTimeBasedFNATP) getTimeBasedFileNamingAndTriggeringPolicy();
        
        Context appContext = AppContextHolder.getInstance().getContext();
        
        AnalyticsLogger.info(appContext, LOGTAG, "filename: " + activeFile.getName() + " length: " + activeFile.length());
        AnalyticsLogger.info(appContext, LOGTAG, "default file maxsize: " + delegate.getMaxFileSize());
        AnalyticsLogger.info(appContext, LOGTAG, "default file maxhistory: " + getMaxHistory());

        AnalyticsConfig config = AnalyticsConfig.getInstance(appContext);

        //adjust delegate maxfilesize
        long thisMaxFileSize = 0;

        // The first marker found in the whole name wins, and a name with none leaves the size at
        // 0. For example, maxSizeP1 of 3,000,000 with sizeDivisor 3 gives 1,000,000, which becomes
        // "976KB".
        if (activeFile.getName().indexOf("p0") >= 0){
            thisMaxFileSize = Math.round(config.maxSizeP0 / config.sizeDivisor.doubleValue());
        }else if (activeFile.getName().indexOf("p1") >= 0){
            thisMaxFileSize = Math.round(config.maxSizeP1 / config.sizeDivisor.doubleValue());
        }else if (activeFile.getName().indexOf("p2") >= 0){
            thisMaxFileSize = Math.round(config.maxSizeP2 / config.sizeDivisor.doubleValue());
        }

        delegate.setMaxFileSize(bytes2String(thisMaxFileSize));

        AnalyticsLogger.info(appContext, LOGTAG, "real file maxsize: " + bytes2String(thisMaxFileSize));

        //adjust maxhistory, converted from (maxHistoryMillis) to hours, because maxhistory is defined in hours.
        setMaxHistory((int) (config.maxHistoryMillis / 3600 / 1000 ));

        // After the conversion, 172,800,000 ms reads back as 48, and anything under one hour
        // truncates to 0.
        AnalyticsLogger.info(appContext, LOGTAG, "real file maxhistory: " + getMaxHistory());

        // Only the limits are changed here; whether to roll is left to the parent policy with the
        // updated values.
        return super.isTriggeringEvent(activeFile, event);
    }

    @Override
    public void rollover() {
        Context context = AppContextHolder.getInstance().getContext();
        AnalyticsConfig config = AnalyticsConfig.getInstance(context);
        // Stays 2 when the active name has no p0 or p1 marker, so unmarked files are treated as
        // priority 2.
        int requestCode = 2;
        
        AnalyticsLogger.info(context, LOGTAG, "Rolling ...");
        
        long thisMaxFileSize = 0;
        String activeFileName = getActiveFileName();
        if (activeFileName.indexOf("p0") >= 0 ){
            requestCode = 0;
            thisMaxFileSize = Math.round(config.maxSizeP0 / config.sizeDivisor.doubleValue());
        }else if(activeFileName.indexOf("p1") >= 0){
            requestCode = 1;
            thisMaxFileSize = Math.round(config.maxSizeP1 / config.sizeDivisor.doubleValue());
        }else if(activeFileName.indexOf("p2") >= 0){
            requestCode = 2;
            thisMaxFileSize = Math.round(config.maxSizeP2 / config.sizeDivisor.doubleValue());
        }
        
        // The parent rolls first, so the listing below sees the directory as it stands after the
        // roll.
        super.rollover();

        TransmitScheduler scheduler = TransmitScheduler.getInstance(context, config);

        List<File> fileListAll = LogDirectory.listFiles(context.getFilesDir() + "/analytics-logs");

        //maybe the last variable data existed
        for(File f:fileListAll){
            // A .pN.gz file over 20 bytes is taken as an archive not yet sent. A transmit is
            // scheduled immediately and the method returns without archiving, so the current logs
            // wait for a later rollover.
            if(f.getName().indexOf("p" + requestCode + ".gz")>=0 && f.length() > 20 ){
                AnalyticsLogger.info(context, LOGTAG, "The last variable data maybe existed, transmit it first: " + f.getName());
                scheduler.scheduleTransmit(requestCode,0);
                return;
            }
        }

        if (requestCode == 2){
            thisMaxFileSize = Math.round(config.maxSizeP2 / config.sizeDivisor.doubleValue());
        }else if (requestCode == 1){
            thisMaxFileSize = Math.round(config.maxSizeP1 / config.sizeDivisor.doubleValue());
        }else if (requestCode == 0){
            thisMaxFileSize = Math.round(config.maxSizeP0 / config.sizeDivisor.doubleValue());
        }

        // Size is checked before age: a full set is archived with no delay, and only otherwise is
        // nextCheck consulted. After either archive, elapseReset recomputes nextCheck from the
        // matching files that remain, or from the current time if none do.
        if (capacityCheck(context, requestCode, thisMaxFileSize)){
            archiveAndFlush(context, requestCode, TRIGGER_REASON_SIZE);
            elapseReset(context, config, requestCode);
        }else{
            if (elapseCheck(context, config, requestCode)){
                archiveAndFlush(context, requestCode, TRIGGER_REASON_ELAPSE);
                elapseReset(context, config, requestCode);
            }
        }
    }

}
