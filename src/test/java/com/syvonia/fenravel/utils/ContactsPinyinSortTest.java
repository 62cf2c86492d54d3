package com.syvonia.fenravel.utils;

import com.syvonia.fenravel.entity.contact.ContactsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Contacts sort by the pinyin of their names: sortByFirstChar orders by the first letter, and
 * sortByPinyinInitial orders within a letter by the second syllable's initial.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPinyinSortTest {

    @Test
    public void namesSortByPinyin() {
        List<ContactsEntity> list = new ArrayList<>(Arrays.asList(
                new ContactsEntity("张三", "1"), new ContactsEntity("李四", "2"), new ContactsEntity("王五", "3")));
        ContactsHelper.sortByFirstChar(list);
        assertEquals(Arrays.asList("李四", "王五", "张三"), names(list));

        List<ContactsEntity> sameLetter = ContactsHelper.sortByPinyinInitial(Arrays.asList(
                new ContactsEntity("张三", "1"), new ContactsEntity("张飞", "2")));
        assertEquals(Arrays.asList("张飞", "张三"), names(sameLetter));
    }

    private static List<String> names(List<ContactsEntity> list) {
        List<String> names = new ArrayList<>();
        for (ContactsEntity entity : list) {
            names.add(entity.getName());
        }
        return names;
    }
}
