/* Stand-in for the e-dog engine's native speech library LkfmDogSpeech (com.fenrator.edog.CDogSpeech).
 * It makes the play text for a match from the camera type table it was given, e.g.
 * "前方300米，测速拍照，限速60" ("前方测速拍照" in simple mode), and "叮咚" for a camera already announced
 * unless the caller asks to play on. Synthesis writes a WAV file with a short tone per text (16 kHz, 16 bit,
 * mono), whatever voice package was chosen. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int subType, isPlaySpeed; char name[64]; } DogType;

static DogType *types;
static int typeCount, simplePlay, lastGrid = -1, lastIndex = -1;

static int intField(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogSpeech_initDzgTypeInfo(JNIEnv *env, jobject self, jstring path, jobject list) {
    jclass cls = (*env)->FindClass(env, "java/util/List");
    typeCount = list ? (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I")) : 0;
    types = realloc(types, (typeCount + 1) * sizeof(DogType));
    for (int i = 0; i < typeCount; i++) {
        jobject item = (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
        jstring name = (*env)->GetObjectField(env, item,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, item), "dogName", "Ljava/lang/String;"));
        types[i].subType = intField(env, item, "subType");
        types[i].isPlaySpeed = intField(env, item, "isPlaySpeed");
        types[i].name[0] = 0;
        if (name != NULL) {
            const char *text = (*env)->GetStringUTFChars(env, name, NULL);
            snprintf(types[i].name, sizeof(types[i].name), "%s", text);
            (*env)->ReleaseStringUTFChars(env, name, text);
        }
        (*env)->DeleteLocalRef(env, item);
    }
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogSpeech_destroyDzgType(JNIEnv *env, jobject self) {
    free(types);
    types = NULL;
    typeCount = 0;
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogSpeech_setSimplePlay(JNIEnv *env, jobject self, jboolean simple) {
    simplePlay = simple;
}

JNIEXPORT jstring JNICALL Java_com_fenrator_edog_CDogSpeech_getPlayText(JNIEnv *env, jobject self, jobject match,
        jint speed, jboolean playCont) {
    if (match == NULL) return NULL;
    int type = intField(env, match, "type"), limit = intField(env, match, "speedLimit");
    int grid = intField(env, match, "gridID"), index = intField(env, match, "index");
    if (!playCont && grid == lastGrid && index == lastIndex) return (*env)->NewStringUTF(env, "叮咚");
    lastGrid = grid;
    lastIndex = index;
    const char *name = "电子眼";
    int playSpeed = 1;
    for (int i = 0; i < typeCount; i++) {
        if (types[i].subType == type) {
            if (types[i].name[0]) name = types[i].name;
            playSpeed = types[i].isPlaySpeed;
        }
    }
    char text[256];
    int n = simplePlay ? snprintf(text, sizeof(text), "前方%s", name)
                       : snprintf(text, sizeof(text), "前方%d米，%s", intField(env, match, "distance") / 10 * 10, name);
    if (playSpeed && limit > 0) n += snprintf(text + n, sizeof(text) - n, "，限速%d", limit);
    if (limit > 0 && speed > limit) snprintf(text + n, sizeof(text) - n, "，您已超速");
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jboolean JNICALL Java_com_fenrator_edog_CDogSpeech_initSpeechSyn(JNIEnv *env, jobject self,
        jstring resDir, jstring resName, jstring configPath) {
    return resName != NULL && configPath != NULL;
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogSpeech_destorySpeechSyn(JNIEnv *env, jobject self) {
}

static void put32(FILE *f, unsigned v) { fputc(v & 255, f); fputc(v >> 8 & 255, f); fputc(v >> 16 & 255, f); fputc(v >> 24, f); }
static void put16(FILE *f, unsigned v) { fputc(v & 255, f); fputc(v >> 8 & 255, f); }

/* a 300 ms tone, its pitch taken from the text */
JNIEXPORT jboolean JNICALL Java_com_fenrator_edog_CDogSpeech_synTextToFile(JNIEnv *env, jobject self, jstring text, jstring path) {
    if (text == NULL || path == NULL) return JNI_FALSE;
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(file, "wb");
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (f == NULL) return JNI_FALSE;
    const int rate = 16000, samples = rate * 3 / 10;
    double freq = 440 + 20 * ((*env)->GetStringLength(env, text) % 20);
    fwrite("RIFF", 1, 4, f); put32(f, 36 + samples * 2); fwrite("WAVEfmt ", 1, 8, f);
    put32(f, 16); put16(f, 1); put16(f, 1); put32(f, rate); put32(f, rate * 2); put16(f, 2); put16(f, 16);
    fwrite("data", 1, 4, f); put32(f, samples * 2);
    for (int i = 0; i < samples; i++) put16(f, (unsigned short) (short) (8000 * sin(2 * M_PI * freq * i / rate)));
    return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}
