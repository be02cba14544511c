/* Stand-in for the e-dog engine's native coordinate converter LkfmConvert (com.fenrator.base.CoordinateConvert).
 * The model file (configPath; the callers pass the downloaded model there) holds two numbers, the longitude and
 * latitude shift in degrees, e.g. "0.0062 0.0014"; getDistortionPos returns the position moved by that shift. */
#include <jni.h>
#include <stdio.h>

static double shiftX, shiftY;
static int ready;

JNIEXPORT jboolean JNICALL Java_com_fenrator_base_CoordinateConvert_initModel(JNIEnv *env, jobject self, jstring modelPath,
        jstring configPath, jint nWidth, jint nHeight) {
    if (configPath == NULL) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, configPath, NULL);
    FILE *f = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, configPath, path);
    ready = f != NULL && fscanf(f, "%lf %lf", &shiftX, &shiftY) == 2;
    if (f != NULL) fclose(f);
    return ready ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jdoubleArray JNICALL Java_com_fenrator_base_CoordinateConvert_getDistortionPos(JNIEnv *env, jobject self,
        jdouble dgx, jdouble dgy, jdouble dangle) {
    jdouble pos[2] = {dgx + (ready ? shiftX : 0), dgy + (ready ? shiftY : 0)};
    jdoubleArray result = (*env)->NewDoubleArray(env, 2);
    (*env)->SetDoubleArrayRegion(env, result, 0, 2, pos);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_fenrator_base_CoordinateConvert_destroyModel(JNIEnv *env, jobject self) {
    ready = 0;
    return JNI_TRUE;
}
