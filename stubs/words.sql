-- Sample word database for the stand-in download server: the tables that WordList queries.
CREATE TABLE Category (category_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE Word (word TEXT, category INTEGER, image TEXT, description TEXT, memoryaid TEXT);

INSERT INTO Category VALUES (1, 'Animals');
INSERT INTO Category VALUES (2, 'Food');
INSERT INTO Category VALUES (3, 'Greetings');

INSERT INTO Word VALUES ('Bird', 1, 'bird.png', 'Open and close the index finger and thumb in front of the mouth.', 'A beak opening and closing.');
INSERT INTO Word VALUES ('Cat', 1, 'cat.png', 'Pinch the thumb and index finger beside the mouth and pull them outward.', 'Stroking a whisker.');
INSERT INTO Word VALUES ('Dog', 1, 'dog.png', 'Pat the side of the leg, then snap the fingers.', 'Calling a dog to heel.');
INSERT INTO Word VALUES ('Horse', 1, 'horse.png', 'Thumb at the temple, bend the two raised fingers forward twice.', 'An ear that flicks.');
INSERT INTO Word VALUES ('Apple', 2, 'apple.png', 'Twist the knuckle of a bent index finger against the cheek.', 'A round, rosy cheek.');
INSERT INTO Word VALUES ('Bread', 2, 'bread.png', 'Slice the fingertips of one hand down the back of the other, flat hand.', 'Cutting slices from a loaf.');
INSERT INTO Word VALUES ('Milk', 2, 'milk.png', 'Open and close a fist in front of you.', 'Milking a cow.');
INSERT INTO Word VALUES ('Water', 2, 'water.png', 'Tap the index finger of a W hand against the chin.', 'A W taken to the mouth.');
INSERT INTO Word VALUES ('Goodbye', 3, 'goodbye.png', 'Fold the fingers of a raised, open hand down and up.', 'A wave.');
INSERT INTO Word VALUES ('Hello', 3, 'hello.png', 'Move a flat hand away from the forehead.', 'A friendly salute.');
INSERT INTO Word VALUES ('Please', 3, 'please.png', 'Rub a flat hand in a circle on the chest.', 'Warming the heart to ask.');
INSERT INTO Word VALUES ('What''s Up', 3, 'whats_up.png', 'Raise both bent middle fingers up the chest.', 'Fingers going up.');
