/*
 * Opens an SQLite database through SQLiteOpenHelper. In the constructor it uses ORMLite to create
 * tables for Position, IndexImage, CityNew and Inform if they are absent, then builds one DAO per
 * entity class and keeps each in a field. Callers reach the database through the DAO getters, and
 * each setter replaces a DAO the helper built. The framework callbacks onCreate and onUpgrade are
 * empty, so all schema work happens in initScheme. A failure there is only logged, which leaves
 * that DAO and every later one null.
 */
package com.norronix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.db.dao.HotRegionDao;
import com.norronix.db.dao.ImageDao;
import com.norronix.db.dao.InformDao;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.db.dao.PositionDao;
import com.norronix.db.dao.RegionDao;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.model.Position;
import com.model.db.CityNew;
import com.model.db.Dictionary;
import com.model.db.Function;
import com.model.db.HotRegion;
import com.model.db.IndexImage;
import com.model.db.Inform;
import com.model.db.Region;

import java.sql.SQLException;

public class OrmDateBaseHelper extends SQLiteOpenHelper {

    private final String TAG="OrmDateBaseHelper";

    private DictionaryDao dictionaryDao;
    private FunctionDao functionDao;
    private RegionDao regionDao;
    private HotRegionDao hotRegionDao;
    private ImageDao imageDao;
    private OpenCityDao openCityDao;

    private PositionDao positionDao;
    private InformDao informDao;

    public InformDao getInformDao() {
        return informDao;
    }

    public void setInformDao(InformDao informDao) {
        this.informDao = informDao;
    }

    public OpenCityDao getOpenCityDao() {
        return openCityDao;
    }

    public void setOpenCityDao(OpenCityDao openCityDao) {
        this.openCityDao = openCityDao;
    }

    public OrmDateBaseHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // This runs before the helper is returned, so the DAOs are ready as soon as construction
        // succeeds. It runs again for each new helper, and the create-if-absent calls leave
        // existing tables untouched.
        initScheme();
    }

    /**
     * Left empty because initScheme creates the tables, not the framework's first-open callback.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    public void initScheme() {
        // ORMLite draws its connections from this helper, so the database is opened through it.
        ConnectionSource connectionSource = new AndroidConnectionSource(this);
        try {
            // Tables are made only for these four classes; the Dictionary, Function, Region and
            // HotRegion DAOs below are built on tables this method does not create.
            TableUtils.createTableIfNotExists(connectionSource, Position.class);
            TableUtils.createTableIfNotExists(connectionSource, IndexImage.class);
            TableUtils.createTableIfNotExists(connectionSource, CityNew.class);
            TableUtils.createTableIfNotExists(connectionSource, Inform.class);
            Log.e("out_ormhelp","table 创建完毕");
            // DAOs are built only after the tables; if any step throws, every assignment after it
            // is skipped.
            dictionaryDao = DaoManager.createDao(connectionSource, Dictionary.class);
            functionDao = DaoManager.createDao(connectionSource,Function.class);
            regionDao = DaoManager.createDao(connectionSource, Region.class);
            positionDao = DaoManager.createDao(connectionSource, Position.class);
            hotRegionDao = DaoManager.createDao(connectionSource, HotRegion.class);
            imageDao = DaoManager.createDao(connectionSource,IndexImage.class);
            openCityDao = DaoManager.createDao(connectionSource,CityNew.class);
            informDao = DaoManager.createDao(connectionSource,Inform.class);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Empty, so raising the version migrates nothing, and createTableIfNotExists leaves existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DictionaryDao getDictionaryDao() {
        return dictionaryDao;
    }

    public void setDictionaryDao(DictionaryDao dictionaryDao) {
        this.dictionaryDao = dictionaryDao;
    }

    public FunctionDao getFunctionDao() {
        return functionDao;
    }

    public void setFunctionDao(FunctionDao functionDao) {
        this.functionDao = functionDao;
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public void setRegionDao(RegionDao regionDao) {
        this.regionDao = regionDao;
    }

    public PositionDao getPositionDao() {
        return positionDao;
    }

    public void setPositionDao(PositionDao positionDao) {
        this.positionDao = positionDao;
    }
    public HotRegionDao getHotRegionDao() {
        return hotRegionDao;
    }
    public void setHotRegionDao(HotRegionDao hotRegionDao) {
        this.hotRegionDao = hotRegionDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public void setImageDao(ImageDao imageDao) {
        this.imageDao = imageDao;
    }
}
