/* Stand-in for the e-dog engine's native track library LkfmGPSTrack (com.fenrator.edog.CGPSTrack).
 * It writes a plain text track file: a first line "<sFileExt>,<tStartTime>,<xGPSPtWidth>", then one line
 * per point "longi,lati,speed,gpsSpeed,timeStamp". The callers pass the file's full path as sCurTime.
 * recordOneGPSPt answers 0 when the point is written, -1 when no file is open, and 3 when it closed the
 * file (600 points, or more than 300 s since the last point) so that the caller uploads it and opens the next. */
#include <jni.h>
#include <stdio.h>

static FILE *track;
static int points;
static long long lastTime;

JNIEXPORT void JNICALL Java_com_fenrator_edog_CGPSTrack_closeTrackFile(JNIEnv *env, jobject self) {
    if (track != NULL) fclose(track);
    track = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_fenrator_edog_CGPSTrack_openTrackFile(JNIEnv *env, jobject self, jstring sSaveTrackDir,
        jstring sCurTime, jstring sFileExt, jlong tStartTime, jint xGPSPtWidth) {
    Java_com_fenrator_edog_CGPSTrack_closeTrackFile(env, self);
    if (sCurTime == NULL) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, sCurTime, NULL);
    track = fopen(path, "w");
    (*env)->ReleaseStringUTFChars(env, sCurTime, path);
    if (track == NULL) return JNI_FALSE;
    const char *user = sFileExt ? (*env)->GetStringUTFChars(env, sFileExt, NULL) : "";
    fprintf(track, "%s,%lld,%d\n", user, (long long) tStartTime, (int) xGPSPtWidth);
    if (sFileExt) (*env)->ReleaseStringUTFChars(env, sFileExt, user);
    fflush(track);
    points = 0;
    lastTime = tStartTime;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_fenrator_edog_CGPSTrack_recordOneGPSPt(JNIEnv *env, jobject self, jfloat longi, jfloat lati,
        jint speed, jint gpsSpeed, jlong timeStamp) {
    if (track == NULL) return -1;
    if (points >= 600 || timeStamp - lastTime > 300) {
        Java_com_fenrator_edog_CGPSTrack_closeTrackFile(env, self);
        return 3;
    }
    fprintf(track, "%.6f,%.6f,%d,%d,%lld\n", longi, lati, (int) speed, (int) gpsSpeed, (long long) timeStamp);
    fflush(track);
    points++;
    lastTime = timeStamp;
    return 0;
}
