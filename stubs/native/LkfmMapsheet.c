/* Stand-in for the e-dog engine's native map-sheet library LkfmMapsheet (com.fenrator.edog.CMapsheet).
 * Grids are the 1:100000 map sheets, 30' of longitude by 20' of latitude, over 72..136 E and 16..56 N,
 * numbered id = row * 128 + col + 1 from the south-west corner (0 stays for the user's own cameras). */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define LON0 72.0
#define LAT0 16.0
#define CELL_LON 0.5
#define CELL_LAT (1.0 / 3.0)
#define COLS 128
#define ROWS 120

/* bounding box (west, south, east, north) of each province, by the first two digits of its code */
static const struct { int code; double w, s, e, n; } districts[] = {
    {11, 115.4, 39.4, 117.5, 41.1}, {12, 116.7, 38.5, 118.1, 40.3}, {13, 113.4, 36.0, 119.9, 42.6},
    {14, 110.2, 34.6, 114.6, 40.8}, {15, 97.2, 37.4, 126.1, 53.4},  {21, 118.8, 38.7, 125.8, 43.5},
    {22, 121.6, 40.8, 131.3, 46.3}, {23, 121.2, 43.4, 135.1, 53.6}, {31, 120.8, 30.6, 122.0, 31.9},
    {32, 116.3, 30.7, 121.9, 35.2}, {33, 118.0, 27.0, 123.0, 31.2}, {34, 114.9, 29.4, 119.7, 34.7},
    {35, 115.8, 23.5, 120.7, 28.4}, {36, 113.5, 24.5, 118.5, 30.1}, {37, 114.8, 34.4, 122.7, 38.4},
    {41, 110.3, 31.4, 116.7, 36.4}, {42, 108.3, 29.0, 116.2, 33.3}, {43, 108.8, 24.6, 114.3, 30.2},
    {44, 109.6, 20.2, 117.3, 25.6}, {45, 104.4, 20.9, 112.1, 26.4}, {46, 108.6, 18.1, 111.1, 20.2},
    {50, 105.2, 28.1, 110.2, 32.2}, {51, 97.3, 26.0, 108.6, 34.3},  {52, 103.6, 24.6, 109.6, 29.2},
    {53, 97.5, 21.1, 106.2, 29.3},  {54, 78.4, 26.8, 99.1, 36.5},   {61, 105.5, 31.7, 111.3, 39.6},
    {62, 92.1, 32.5, 108.7, 42.8},  {63, 89.4, 31.6, 103.1, 39.2},  {64, 104.2, 35.2, 107.7, 39.4},
    {65, 73.5, 34.3, 96.4, 49.2},   {71, 119.3, 21.9, 122.0, 25.3}, {81, 113.8, 22.1, 114.5, 22.6},
    {82, 113.5, 22.1, 113.6, 22.2},
};

static jclass integerClass;
static jmethodID valueOf, add;

static jobject newList(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    integerClass = (*env)->FindClass(env, "java/lang/Integer");
    valueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
    add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void addCell(JNIEnv *env, jobject list, int row, int col) {
    if (row < 0 || row >= ROWS || col < 0 || col >= COLS) return;
    jobject id = (*env)->CallStaticObjectMethod(env, integerClass, valueOf, row * COLS + col + 1);
    (*env)->CallBooleanMethod(env, list, add, id);
    (*env)->DeleteLocalRef(env, id);
}

/* the grid of the point first, then ring after ring around it up to iRange grids away */
JNIEXPORT jobject JNICALL Java_com_fenrator_edog_CMapsheet_getAroundGridIDsByPt(JNIEnv *env, jobject self,
        jstring fileneameM, jdouble longi, jdouble lati, jint iRange) {
    jobject list = newList(env);
    int col = (int) floor((longi - LON0) / CELL_LON), row = (int) floor((lati - LAT0) / CELL_LAT);
    if (row < 0 || row >= ROWS || col < 0 || col >= COLS) return list;
    addCell(env, list, row, col);
    for (int r = 1; r <= iRange; r++)
        for (int dr = -r; dr <= r; dr++)
            for (int dc = -r; dc <= r; dc++)
                if (abs(dr) == r || abs(dc) == r) addCell(env, list, row + dr, col + dc);
    return list;
}

/* every grid that overlaps the province's box; the code may be "11" or "110000" */
JNIEXPORT jobject JNICALL Java_com_fenrator_edog_CMapsheet_getDistrictGirdList(JNIEnv *env, jobject self, jint code) {
    jobject list = newList(env);
    while (code >= 100) code /= 100;
    for (unsigned i = 0; i < sizeof(districts) / sizeof(districts[0]); i++) {
        if (districts[i].code != code) continue;
        for (int row = (int) floor((districts[i].s - LAT0) / CELL_LAT); row <= (int) floor((districts[i].n - LAT0) / CELL_LAT); row++)
            for (int col = (int) floor((districts[i].w - LON0) / CELL_LON); col <= (int) floor((districts[i].e - LON0) / CELL_LON); col++)
                addCell(env, list, row, col);
    }
    return list;
}
