/* Stand-in for the e-dog engine's native matcher library LkfmDogMatcher (com.fenrator.edog.CDogMatcher).
 * It keeps the cameras of the grids and the user's own cameras it was given, and finds the nearest camera
 * ahead of the car, within 300 m + 10 m per km/h, that watches the car's direction and whose type is not
 * filtered out.
 * Grid data (GridItem's data blob, as stored in tblGridDog.dataBlob and served by getCameras.action):
 * one record per camera, records separated by ';', fields by ',':
 *     longitude,latitude,azimuth,type,speedLimit
 * longitude and latitude in decimal degrees, azimuth the heading of the traffic it watches (0..359, north 0,
 * clockwise), type the camera's sub type, speedLimit in km/h or 0. A camera's index is its place in its
 * grid (from 0); the user's cameras are grid 0, index from 1. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

typedef struct { double lon, lat; int azimuth, type, speedLimit, grid, index; } Camera;
typedef struct { Camera *items; int count, size; } Cameras;

static Cameras grids, users;
static int *filter, filterCount;
static int *prioTypes, *prios, prioCount;

static void push(Cameras *list, Camera c) {
    if (list->count == list->size) {
        list->size = list->size ? list->size * 2 : 64;
        list->items = realloc(list->items, list->size * sizeof(Camera));
    }
    list->items[list->count++] = c;
}

static int listSize(JNIEnv *env, jobject list) {
    if (list == NULL) return 0;
    jclass cls = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
}

static jobject listGet(JNIEnv *env, jobject list, int i) {
    jclass cls = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
}

static int intField(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static double doubleField(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetDoubleField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "D"));
}

/* adds the blob's cameras to grids; 0 when it has the form above */
static int parseBlob(const char *p, int grid) {
    int index = 0;
    while (*p) {
        Camera c = {0};
        char *end;
        c.lon = strtod(p, &end);
        if (end == p || *end != ',') return -1;
        c.lat = strtod(end + 1, &end);
        if (*end != ',') return -1;
        c.azimuth = (int) strtol(end + 1, &end, 10);
        if (*end != ',') return -1;
        c.type = (int) strtol(end + 1, &end, 10);
        if (*end != ',') return -1;
        c.speedLimit = (int) strtol(end + 1, &end, 10);
        if (*end != ';' && *end != 0) return -1;
        c.grid = grid;
        c.index = index++;
        push(&grids, c);
        p = *end ? end + 1 : end;
    }
    return 0;
}

static jobject enumValue(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, "com/fenrator/model/SetGridDataResultEnum");
    return (*env)->GetStaticObjectField(env, cls,
        (*env)->GetStaticFieldID(env, cls, name, "Lcom/fenrator/model/SetGridDataResultEnum;"));
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogMatcher_initDzgMatcher(JNIEnv *env, jobject self, jstring path) {
    grids.count = 0;
    users.count = 0;
}

JNIEXPORT jobject JNICALL Java_com_fenrator_edog_CDogMatcher_setGridData(JNIEnv *env, jobject self, jobject list) {
    int n = listSize(env, list);
    grids.count = 0;
    if (n == 0) return enumValue(env, "NO_GRID_DATA");
    for (int i = 0; i < n; i++) {
        jobject item = listGet(env, list, i);
        jstring blob = (*env)->GetObjectField(env, item,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, item), "dataBlob", "Ljava/lang/String;"));
        int bad = blob == NULL;
        if (!bad) {
            const char *text = (*env)->GetStringUTFChars(env, blob, NULL);
            bad = parseBlob(text, intField(env, item, "gridID"));
            (*env)->ReleaseStringUTFChars(env, blob, text);
        }
        if (bad) {
            grids.count = 0;
            return enumValue(env, "FILE_FORM_ERROR");
        }
        (*env)->DeleteLocalRef(env, item);
    }
    return enumValue(env, "SUCCESS");
}

JNIEXPORT jboolean JNICALL Java_com_fenrator_edog_CDogMatcher_setUserData(JNIEnv *env, jobject self, jobject list) {
    int n = listSize(env, list);
    users.count = 0;
    for (int i = 0; i < n; i++) {
        jobject item = listGet(env, list, i);
        Camera c = {doubleField(env, item, "longi"), doubleField(env, item, "lati"), intField(env, item, "azimuth"),
                    intField(env, item, "type"), intField(env, item, "speedLimit"), 0, i + 1};
        push(&users, c);
        (*env)->DeleteLocalRef(env, item);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogMatcher_releaseDzgMatcher(JNIEnv *env, jobject self) {
    free(grids.items);
    free(users.items);
    grids = (Cameras) {0};
    users = (Cameras) {0};
}

/* the priority of each sub type; breaks a tie in distance */
JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogMatcher_setPlayPriority(JNIEnv *env, jobject self, jobject list) {
    prioCount = listSize(env, list);
    prioTypes = realloc(prioTypes, (prioCount + 1) * sizeof(int));
    prios = realloc(prios, (prioCount + 1) * sizeof(int));
    for (int i = 0; i < prioCount; i++) {
        jobject item = listGet(env, list, i);
        prioTypes[i] = intField(env, item, "subType");
        prios[i] = intField(env, item, "dogPriority");
        (*env)->DeleteLocalRef(env, item);
    }
}

/* the sub types that are not announced */
JNIEXPORT void JNICALL Java_com_fenrator_edog_CDogMatcher_setTypeFilter(JNIEnv *env, jobject self, jobject list) {
    filterCount = listSize(env, list);
    filter = realloc(filter, (filterCount + 1) * sizeof(int));
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID intValue = (*env)->GetMethodID(env, integer, "intValue", "()I");
    for (int i = 0; i < filterCount; i++) {
        jobject item = listGet(env, list, i);
        filter[i] = (*env)->CallIntMethod(env, item, intValue);
        (*env)->DeleteLocalRef(env, item);
    }
}

static double angleDiff(double a, double b) {
    double d = fmod(fabs(a - b), 360.0);
    return d > 180 ? 360 - d : d;
}

static int priority(int type) {
    for (int i = 0; i < prioCount; i++)
        if (prioTypes[i] == type) return prios[i];
    return 0;
}

static int filtered(int type) {
    for (int i = 0; i < filterCount; i++)
        if (filter[i] == type) return 1;
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_fenrator_edog_CDogMatcher_findMostMatch(JNIEnv *env, jobject self,
        jdouble longi, jdouble lati, jint azimuth, jint gpsSpeed) {
    const double R = 6371000, rad = M_PI / 180;
    double range = 300 + 10.0 * gpsSpeed, bestDistance = 0, bestBearing = 0;
    Camera *best = NULL;
    Cameras *lists[] = {&grids, &users};
    for (int l = 0; l < 2; l++) {
        for (int i = 0; i < lists[l]->count; i++) {
            Camera *c = &lists[l]->items[i];
            if (filtered(c->type)) continue;
            double dy = (c->lat - lati) * rad * R, dx = (c->lon - longi) * rad * R * cos(lati * rad);
            double distance = sqrt(dx * dx + dy * dy), bearing = fmod(atan2(dx, dy) / rad + 360, 360);
            if (distance > range || angleDiff(bearing, azimuth) > 30 || angleDiff(c->azimuth, azimuth) > 45) continue;
            if (best == NULL || distance < bestDistance
                    || (distance == bestDistance && priority(c->type) > priority(best->type))) {
                best = c;
                bestDistance = distance;
                bestBearing = bearing;
            }
        }
    }
    if (best == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, "com/fenrator/model/MatchResultDog");
    jobject result = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    const char *names[] = {"distance", "type", "speedLimit", "gridID", "index", "azimuth", "degree", "longi", "lati"};
    int values[] = {(int) bestDistance, best->type, best->speedLimit, best->grid, best->index, best->azimuth,
                    (int) bestBearing, (int) lround(best->lon * 100000), (int) lround(best->lat * 100000)};
    for (int i = 0; i < 9; i++)
        (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, names[i], "I"), values[i]);
    return result;
}
